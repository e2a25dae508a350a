package com.calvonex.basic.tool

import android.content.Context
import android.graphics.Bitmap

import com.bumptech.glide.Glide
import com.qozix.tileview.graphics.BitmapProvider
import com.qozix.tileview.tiles.Tile

import java.util.concurrent.ExecutionException

class GlideBitmapProvider : BitmapProvider {

    /**
     * get() blocks until Glide finishes loading, so this must run off the main thread.
     */
    override fun getBitmap(tile: Tile, context: Context): Bitmap? {
        var bitmap: Bitmap? = null
        if (tile.data is String) {
            /*
             * The tile data is a format pattern; fill in the tile's column and row
             * to get the address of this tile's image.
             */
            val assetName = String.format(tile.data as String, tile.column, tile.row)
            try {
                // Load the tile image synchronously through Glide
                bitmap = Glide
                        .with(context)
                        .asBitmap()
                        .load(assetName)
                        .submit()
                        .get()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            } catch (e: ExecutionException) {
                e.printStackTrace()
            }

        }
        // Non-string tile data or a failed load returns null.
        return bitmap

    }
}
