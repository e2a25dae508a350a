// Stand-in for TileView 2.x (com.qozix.tileview): the tile image source.
package com.qozix.tileview.graphics;

import android.content.Context;
import android.graphics.Bitmap;

import com.qozix.tileview.tiles.Tile;

/** Called off the main thread, once per tile; may block. Null leaves the tile blank. */
public interface BitmapProvider {
    Bitmap getBitmap(Tile tile, Context context);
}
