// Stand-in for TileView 2.x (com.qozix.tileview): a layout that pans and pinch-zooms a base-size area.
package com.qozix.tileview.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class ZoomPanLayout extends ViewGroup {

    public enum MinimumScaleMode { FIT }

    public interface ZoomPanListener {
        enum Origination { DRAG, PINCH }

        void onPanBegin(int x, int y, Origination origin);

        void onPanUpdate(int x, int y, Origination origin);

        void onPanEnd(int x, int y, Origination origin);

        void onZoomBegin(float scale, Origination origin);

        void onZoomUpdate(float scale, Origination origin);

        void onZoomEnd(float scale, Origination origin);
    }

    protected int baseWidth, baseHeight;
    protected float curScale = 1f;
    private float minScale = 0f, maxScale = 1f;
    /**
     * This mode stays off until setMinimumScaleMode(FIT) is called, so by default the scale can
     * drop to minScale (floored at 0.001). TileView's own default is FILL, which keeps the area
     * covering the whole view. Only FIT is defined here.
     */
    private boolean fit;
    private int duration = 400;
    private boolean panning;
    private ValueAnimator animator;
    private final List<ZoomPanListener> listeners = new ArrayList<>();
    private final GestureDetector gestures;
    private final ScaleGestureDetector pinch;

    public ZoomPanLayout(Context context) {
        super(context);
        setWillNotDraw(false);
        setClipChildren(false);
        // A drag only scrolls while the finger moves. There is no fling and no double-tap zoom
        // here, unlike TileView's ZoomPanLayout, which flings after a drag and zooms in on a
        // double tap.
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (animator != null) animator.cancel();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (pinch.isInProgress()) return false;
                if (!panning) {
                    panning = true;
                    for (ZoomPanListener l : listeners) l.onPanBegin(getScrollX(), getScrollY(), ZoomPanListener.Origination.DRAG);
                }
                constrainedScrollTo(getScrollX() + (int) dx, getScrollY() + (int) dy);
                for (ZoomPanListener l : listeners) l.onPanUpdate(getScrollX(), getScrollY(), ZoomPanListener.Origination.DRAG);
                return true;
            }
        });
        pinch = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector d) {
                for (ZoomPanListener l : listeners) l.onZoomBegin(curScale, ZoomPanListener.Origination.PINCH);
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float fx = d.getFocusX(), fy = d.getFocusY();
                double cx = (getScrollX() + fx) / curScale, cy = (getScrollY() + fy) / curScale;
                applyScale(curScale * d.getScaleFactor());
                constrainedScrollTo((int) (cx * curScale - fx), (int) (cy * curScale - fy));
                for (ZoomPanListener l : listeners) l.onZoomUpdate(curScale, ZoomPanListener.Origination.PINCH);
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector d) {
                for (ZoomPanListener l : listeners) l.onZoomEnd(curScale, ZoomPanListener.Origination.PINCH);
            }
        });
    }

    /** Size of the area at scale 1, in pixels. */
    public void setSize(int width, int height) {
        baseWidth = width;
        baseHeight = height;
        applyScale(curScale);
    }

    public float getScale() {
        return curScale;
    }

    /** Sets the scale at once (clamped to the limits), keeping the top-left corner. */
    public void setScale(float newScale) {
        float old = curScale;
        applyScale(newScale);
        if (curScale == old) return;
        constrainedScrollTo(getScrollX(), getScrollY());
        for (ZoomPanListener l : listeners) l.onZoomBegin(curScale, null);
        for (ZoomPanListener l : listeners) l.onZoomUpdate(curScale, null);
        for (ZoomPanListener l : listeners) l.onZoomEnd(curScale, null);
    }

    public void setScaleLimits(float min, float max) {
        minScale = min;
        maxScale = max;
        applyScale(curScale);
    }

    /** FIT: the scale never goes below the one that shows the whole area in the view. */
    public void setMinimumScaleMode(MinimumScaleMode mode) {
        fit = mode == MinimumScaleMode.FIT;
        applyScale(curScale);
    }

    public void setAnimationDuration(int ms) {
        duration = ms;
    }

    public void addZoomPanListener(ZoomPanListener listener) {
        listeners.add(listener);
    }

    /** Animates so that base point (x, y) ends in the centre of the view. */
    public void slideToAndCenter(double x, double y) {
        slideToAndCenterWithScale(x, y, curScale);
    }

    /** Animates scale and position so that base point (x, y) ends in the centre at the given scale. */
    public void slideToAndCenterWithScale(final double x, final double y, float toScale) {
        if (animator != null) animator.cancel();
        final float s0 = curScale, s1 = clamp(toScale);
        final double cx0 = (getScrollX() + getWidth() / 2.0) / s0, cy0 = (getScrollY() + getHeight() / 2.0) / s0;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            float t = (float) a.getAnimatedValue();
            applyScale(s0 + (s1 - s0) * t);
            constrainedScrollTo((int) ((cx0 + (x - cx0) * t) * curScale - getWidth() / 2.0),
                    (int) ((cy0 + (y - cy0) * t) * curScale - getHeight() / 2.0));
            if (s0 != s1) for (ZoomPanListener l : listeners) l.onZoomUpdate(curScale, null);
        });
        if (s0 != s1) {
            for (ZoomPanListener l : listeners) l.onZoomBegin(s0, null);
            animator.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator a) {
                    for (ZoomPanListener l : listeners) l.onZoomEnd(curScale, null);
                }
            });
        }
        animator.start();
    }

    private float clamp(float s) {
        float min = minScale;
        if (fit && getWidth() > 0 && baseWidth > 0 && baseHeight > 0)
            min = Math.max(min, Math.min(getWidth() / (float) baseWidth, getHeight() / (float) baseHeight));
        return Math.max(Math.max(min, 0.001f), Math.min(maxScale, s));
    }

    private void applyScale(float s) {
        float c = clamp(s);
        if (c == curScale) return;
        curScale = c;
        onScaleChanged();
        requestLayout();
        invalidate();
    }

    /** Scale changed: subclasses relayout and redraw their content. */
    protected void onScaleChanged() {
    }

    protected void constrainedScrollTo(int x, int y) {
        int maxX = Math.max(0, (int) (baseWidth * curScale) - getWidth());
        int maxY = Math.max(0, (int) (baseHeight * curScale) - getHeight());
        scrollTo(Math.max(0, Math.min(maxX, x)), Math.max(0, Math.min(maxY, y)));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyScale(curScale);
        constrainedScrollTo(getScrollX(), getScrollY());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        onTouchEvent(ev);
        return panning || pinch.isInProgress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        pinch.onTouchEvent(ev);
        gestures.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && panning) {
            panning = false;
            for (ZoomPanListener l : listeners) l.onPanEnd(getScrollX(), getScrollY(), ZoomPanListener.Origination.DRAG);
        }
        return true;
    }
}
