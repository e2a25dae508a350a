// Stand-in for TileView 2.x (com.qozix.tileview): a zoomable tiled image with markers.
package com.qozix.tileview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.qozix.tileview.graphics.BitmapProvider;
import com.qozix.tileview.tiles.Tile;
import com.qozix.tileview.widgets.ZoomPanLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Children added with addView fill the scaled area; markers sit at base point (x, y) times the
 * scale, shifted by their anchors (fractions of their own size). Tiles of the detail level for
 * the current scale are fetched through the BitmapProvider on worker threads and drawn between
 * the first child and the markers.
 */
public class TileView extends ZoomPanLayout {

    private static class Level {
        final float scale;
        final Object data;
        final int tileWidth, tileHeight;

        Level(float scale, Object data, int tileWidth, int tileHeight) {
            this.scale = scale;
            this.data = data;
            this.tileWidth = tileWidth;
            this.tileHeight = tileHeight;
        }
    }

    private static class MarkerParams extends LayoutParams {
        final double x, y;
        final float anchorX, anchorY;

        MarkerParams(double x, double y, float anchorX, float anchorY) {
            super(WRAP_CONTENT, WRAP_CONTENT);
            this.x = x;
            this.y = y;
            this.anchorX = anchorX;
            this.anchorY = anchorY;
        }
    }

    private final List<Level> levels = new ArrayList<>();
    private final Map<String, Bitmap> tiles = new HashMap<>();
    private final Set<String> pending = new HashSet<>();
    private final ExecutorService loader = Executors.newFixedThreadPool(3);
    /**
     * A TileView with no provider set draws no tiles here, and getBitmapProvider returns null.
     * TileView instead falls back to a provider that loads tiles from the app's assets.
     */
    private BitmapProvider bitmapProvider;
    private volatile Level shown;

    public TileView(Context context) {
        super(context);
        addView(new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawTiles(canvas);
            }
        });
    }

    public void addDetailLevel(float scale, Object data) {
        addDetailLevel(scale, data, 256, 256);
    }

    public void addDetailLevel(float scale, Object data, int tileWidth, int tileHeight) {
        levels.add(new Level(scale, data, tileWidth, tileHeight));
        invalidateTiles();
    }

    public BitmapProvider getBitmapProvider() {
        return bitmapProvider;
    }

    public void setBitmapProvider(BitmapProvider provider) {
        bitmapProvider = provider;
        invalidateTiles();
    }

    public View addMarker(View view, double x, double y, Float anchorX, Float anchorY) {
        addView(view, new MarkerParams(x, y, anchorX == null ? -0.5f : anchorX, anchorY == null ? -1f : anchorY));
        return view;
    }

    public View addMarker(View view, int x, int y, Float anchorX, Float anchorY) {
        return addMarker(view, (double) x, (double) y, anchorX, anchorY);
    }

    public void removeMarker(View view) {
        removeView(view);
    }

    /** Stops tile loading and drops the loaded tiles. */
    public void destroy() {
        loader.shutdownNow();
        synchronized (tiles) {
            tiles.clear();
            pending.clear();
        }
    }

    @Override
    protected void onScaleChanged() {
        invalidateTiles();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        invalidateTiles();
    }

    private void invalidateTiles() {
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).invalidate();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int w = (int) (baseWidth * getScale()), h = (int) (baseHeight * getScale());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof MarkerParams)
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            else
                child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(getDefaultSize(w, widthSpec), getDefaultSize(h, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (child.getLayoutParams() instanceof MarkerParams) {
                MarkerParams p = (MarkerParams) child.getLayoutParams();
                int x = (int) (p.x * getScale() + p.anchorX * w), y = (int) (p.y * getScale() + p.anchorY * h);
                child.layout(x, y, x + w, y + h);
            } else {
                child.layout(0, 0, w, h);
            }
        }
    }

    /** The level with the smallest scale not below the current one, else the largest. */
    private Level pickLevel() {
        Level best = null, largest = null;
        for (Level lv : levels) {
            if (largest == null || lv.scale > largest.scale) largest = lv;
            if (lv.scale >= getScale() && (best == null || lv.scale < best.scale)) best = lv;
        }
        return best != null ? best : largest;
    }

    private void drawTiles(Canvas canvas) {
        final Level level = pickLevel();
        if (level == null || bitmapProvider == null || loader.isShutdown()) return;
        if (level != shown) {
            synchronized (tiles) {
                tiles.clear();
                pending.clear();
            }
            shown = level;
        }
        float k = getScale() / level.scale;
        float tw = level.tileWidth * k, th = level.tileHeight * k;
        int cols = (int) Math.ceil(baseWidth * level.scale / level.tileWidth);
        int rows = (int) Math.ceil(baseHeight * level.scale / level.tileHeight);
        int c0 = Math.max(0, (int) (getScrollX() / tw)), c1 = Math.min(cols - 1, (int) ((getScrollX() + getWidth()) / tw));
        int r0 = Math.max(0, (int) (getScrollY() / th)), r1 = Math.min(rows - 1, (int) ((getScrollY() + getHeight()) / th));
        Rect dst = new Rect();
        for (int r = r0; r <= r1; r++) {
            for (int c = c0; c <= c1; c++) {
                final String key = c + ":" + r;
                Bitmap bitmap;
                synchronized (tiles) {
                    bitmap = tiles.get(key);
                    if (bitmap == null && !pending.add(key)) continue;
                }
                if (bitmap != null) {
                    dst.set((int) (c * tw), (int) (r * th), (int) (c * tw + bitmap.getWidth() * k), (int) (r * th + bitmap.getHeight() * k));
                    canvas.drawBitmap(bitmap, null, dst, null);
                    continue;
                }
                final Tile tile = new Tile(c, r, level.data);
                final BitmapProvider provider = bitmapProvider;
                loader.execute(() -> {
                    Bitmap b = provider.getBitmap(tile, getContext());
                    if (b == null) return;
                    synchronized (tiles) {
                        if (shown != level || !pending.contains(key)) return;
                        tiles.put(key, b);
                    }
                    post(this::invalidateTiles);
                });
            }
        }
    }
}
