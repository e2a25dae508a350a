/*
 * A horizontally scrolling row of text tabs in a LinearLayout strip, with an indicator bar drawn
 * under the selected tab or between tabs. newTab creates tabs, and addTab appends them and assigns
 * their positions. Selection comes from a click, from select or from selectTab. Selecting
 * recolours every tab, moves the indicator, scrolls the tab to the centre and notifies the
 * listener. setupWithViewPager rebuilds the tabs from the adapter titles and links selection in
 * both directions. When displayNum is positive, onMeasure gives each tab an equal share of the
 * width.
 */
package com.calvonex.basic.widget.xtablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可横向滚动的标签栏，选中标签下画指示线；setxTabDisplayNum 设定一屏显示几个标签
 */
public class XTabLayout extends HorizontalScrollView {
    private static final int NORMAL_COLOR = 0xFF999999;
    private static final int SELECTED_COLOR = 0xFF333333;

    private final LinearLayout strip;
    private final List<Tab> tabs = new ArrayList<>();
    private final Paint indicatorPaint = new Paint();
    /**
     * Null means no tab is selected, for example after removeAllTabs.
     */
    private Tab selectedTab;
    private OnTabSelectedListener listener;
    private int displayNum;
    private int indicatorHeight;
    /**
     * -1 means there is no indicator to draw.
     */
    private int indicatorPosition = -1;
    /**
     * The fraction of the tab's width by which the indicator is shifted towards the next tab. 0
     * means the indicator sits under the tab.
     */
    private float indicatorOffset;

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // A ViewGroup skips onDraw by default, and the indicator is drawn there.
        setWillNotDraw(false);
        strip = new LinearLayout(context);
        // The strip wraps its content, so it can grow wider than this view and be scrolled.
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // The default indicator height is 2 dp, for example 6 px at density 3.
        indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
        indicatorPaint.setColor(SELECTED_COLOR);
    }

    public Tab newTab() {
        return new Tab(this);
    }

    /**
     * 第一个加入的标签默认选中
     */
    public void addTab(Tab tab) {
        // A tab's position equals its index in tabs. This holds because tabs are only appended, or
        // cleared all at once.
        tab.position = tabs.size();
        tabs.add(tab);
        strip.addView(tab.view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // The first tab added becomes selected, and the listener, if one is set, is notified.
        if (selectedTab == null) selectTab(tab);
    }

    public Tab getTabAt(int index) {
        // An out-of-range index gives null, which selectTab ignores.
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public void removeAllTabs() {
        strip.removeAllViews();
        tabs.clear();
        selectedTab = null;
        // Resetting the indicator makes onDraw draw nothing until a new tab is selected.
        indicatorPosition = -1;
        invalidate();
    }

    public int getSelectedTabPosition() {
        return selectedTab == null ? -1 : selectedTab.position;
    }

    public void setxTabDisplayNum(int num) {
        displayNum = num;
        // The new layout pass lets onMeasure recompute the tab widths.
        requestLayout();
    }

    public void setSelectedTabIndicatorHeight(int height) {
        indicatorHeight = height;
        invalidate();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 选中 tab（null 不处理），再次选中同一个回调 onTabReselected
     */
    public void selectTab(Tab tab) {
        if (tab == null) return;
        Tab old = selectedTab;
        // Selecting the selected tab again does no recolouring or scrolling. It only reports
        // onTabReselected.
        if (old == tab) {
            if (listener != null) listener.onTabReselected(tab);
            return;
        }
        selectedTab = tab;
        for (Tab t : tabs) {
            t.view.setSelected(t == tab);
            t.view.setTextColor(t == tab ? SELECTED_COLOR : NORMAL_COLOR);
        }
        // Offset 0 places the indicator under the tab. The colours are already set, so the text is
        // not updated again.
        setScrollPosition(tab.position, 0f, false);
        // The old tab's onTabUnselected is reported before the new tab's onTabSelected.
        if (old != null && listener != null) listener.onTabUnselected(old);
        if (listener != null) listener.onTabSelected(tab);
    }

    /**
     * 指示线移到 position 往后 offset（0..1）处，并把该标签滚到中间；updateSelectedText 为 true 时同时改选中文字颜色
     */
    public void setScrollPosition(final int position, float offset, boolean updateSelectedText) {
        // An out-of-range position is ignored, and the indicator stays where it was.
        if (position < 0 || position >= tabs.size()) return;
        indicatorPosition = position;
        indicatorOffset = offset;
        if (updateSelectedText) {
            for (Tab t : tabs) t.view.setTextColor(t.position == position ? SELECTED_COLOR : NORMAL_COLOR);
        }
        // The scroll is posted so that it reads the tab's bounds after any pending layout.
        post(new Runnable() {
            @Override
            public void run() {
                // Tabs may have been cleared before the post runs.
                if (position >= tabs.size()) return;
                View v = tabs.get(position).view;
                // This centres the tab. For example, a tab at left 400 with width 200 in a 600 px
                // wide view scrolls to x = 400 + 100 - 300 = 200. smoothScrollTo keeps the value
                // within the scrollable range.
                smoothScrollTo(v.getLeft() + v.getWidth() / 2 - getWidth() / 2, 0);
            }
        });
        invalidate();
    }

    /**
     * 标签取自 adapter 的 getPageTitle，两边的选中互相跟随
     */
    public void setupWithViewPager(final ViewPager viewPager) {
        // 选中标签改由 ViewPager 跟随，替换先前设置的监听
        final OnTabSelectedListener pagerListener = new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                // Tabs drive the pager: selecting tab n shows page n.
                viewPager.setCurrentItem(tab.position);
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        };
        // Clearing the listener keeps the rebuild and the first selection from driving the pager
        // back. The listener set here replaces any earlier one.
        listener = null;
        removeAllTabs();
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) addTab(newTab().setText(adapter.getPageTitle(i)));
            // An adapter with no pages leaves nothing selected, because getTabAt returns null.
            selectTab(getTabAt(viewPager.getCurrentItem()));
        }
        listener = pagerListener;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pages drive the tabs. The selection then reaches pagerListener, which sets the
                // pager to the page it is already on.
                selectTab(getTabAt(position));
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        for (Tab t : tabs) {
            // Widths are set before super.onMeasure so that the strip measures with them. For
            // example, 1080 px and displayNum 4 give 270 px per tab. Otherwise tabs wrap their
            // content.
            t.view.getLayoutParams().width = displayNum > 0 && width > 0 ? width / displayNum : LayoutParams.WRAP_CONTENT;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicatorPosition < 0 || indicatorPosition >= tabs.size() || indicatorHeight <= 0) return;
        View v = tabs.get(indicatorPosition).view;
        // The indicator keeps the tab's width and is shifted by the offset. An offset of 0.5
        // starts it at the tab's middle.
        float left = v.getLeft() + indicatorOffset * v.getWidth();
        // The bar is drawn along the bottom edge in content coordinates, so it scrolls with the
        // tabs.
        canvas.drawRect(left, getHeight() - indicatorHeight, left + v.getWidth(), getHeight(), indicatorPaint);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public static class Tab {
        private final XTabLayout parent;
        private final TextView view;
        /**
         * The position is -1 until the tab is added with addTab.
         */
        private int position = -1;

        Tab(final XTabLayout parent) {
            this.parent = parent;
            view = new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            view.setTextColor(NORMAL_COLOR);
            // Each tab has 12 dp of padding on the left and right and none on the top and bottom.
            int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
            view.setPadding(padding, 0, padding, 0);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking a tab that is already selected reports a reselection.
                    parent.selectTab(Tab.this);
                }
            });
        }

        public CharSequence getText() {
            return view.getText();
        }

        /**
         * Returns this so that calls can be chained, as in setupWithViewPager.
         */
        public Tab setText(CharSequence text) {
            view.setText(text);
            return this;
        }

        public void select() {
            parent.selectTab(this);
        }

        public int getPosition() {
            return position;
        }
    }
}
