/*
 * Builds one TextView tab per adapter page inside a horizontal LinearLayout and draws a sliding
 * underline beneath them. setViewPager registers a page listener that records the scrolled
 * position and offset. On selection it recolors the tabs and centers the chosen one, and it
 * forwards every callback to the optional delegate. onDraw reads position and positionOffset to
 * place the line. Padding, expand and caps are read only while tabs are built, so set them before
 * setViewPager; bold is applied again on each selection.
 */
package com.syvevel.passenger.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per page of a ViewPager (its page titles); a tap selects the page and a line under the
 * selected tab follows the pager.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private static final int SELECTED_COLOR = 0xFF2F80ED;
    private static final int NORMAL_COLOR = 0xFF666666;
    /**
     * Sole child of the scroll view; it holds the tabs in page order, so a child's index equals
     * its page index.
     */
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint();
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegate;
    private int position;
    private float positionOffset;
    private int indicatorHeight;
    private int tabPadding;
    private String lineText;
    private boolean boldSelected = true;
    private boolean shouldExpand;
    private boolean allCaps = true;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Filling the viewport makes the container at least as wide as the strip, so weighted tabs
        // can share the full width.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this line the indicator would never be
        // drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        // Converts 2 dp and 12 dp to pixels, for example 6 and 36 at density 3.
        indicatorHeight = (int) (2 * density);
        tabPadding = (int) (12 * density);
        paint.setColor(SELECTED_COLOR);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int p, float offset, int offsetPixels) {
                position = p;
                positionOffset = offset;
                invalidate();
                if (delegate != null) {
                    delegate.onPageScrolled(p, offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int p) {
                position = p;
                positionOffset = 0;
                updateTabs(p);
                View tab = tabsContainer.getChildAt(p);
                // Centers the tab: with a 400 px strip and a tab at left 500 that is 100 wide, it
                // scrolls to 500 - 150 = 350.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                if (delegate != null) {
                    delegate.onPageSelected(p);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegate != null) {
                    delegate.onPageScrollStateChanged(state);
                }
            }
        });
        tabsContainer.removeAllViews();
        // The pager must already have an adapter; a null adapter throws on the next line.
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setAllCaps(allCaps);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            final int page = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PagerSlidingTabStrip.this.pager.setCurrentItem(page);
                }
            });
            tabsContainer.addView(tab, shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Starts from the pager's current page, so the first colors and draw match it before any
        // scroll event arrives.
        position = pager.getCurrentItem();
        updateTabs(position);
    }

    private void updateTabs(int selectedPage) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == selectedPage;
            tab.setTextColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
            tab.setTypeface(null, selected && boldSelected ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegate = listener;
    }

    public void setIndicatorHeight(int px) {
        indicatorHeight = px;
        invalidate();
    }

    public void setTabPaddingLeftRight(int px) {
        tabPadding = px;
    }

    /** The indicator is as wide as this text in the tabs' font; null spans the whole tab. */
    public void setLineWidth(String text) {
        lineText = text;
        invalidate();
    }

    public void setBoldSelected(boolean bold) {
        boldSelected = bold;
    }

    public void setShouldExpand(boolean expand) {
        shouldExpand = expand;
    }

    public void setAllCaps(boolean caps) {
        allCaps = caps;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing while position has no tab, for example before setViewPager has built any
        // tabs.
        if (tabsContainer.getChildCount() <= position) {
            return;
        }
        TextView tab = (TextView) tabsContainer.getChildAt(position);
        float left = tab.getLeft(), right = tab.getRight();
        View next = tabsContainer.getChildAt(position + 1);
        // Mid-swipe, both edges move linearly toward the next tab: offset 0.5 between tabs at
        // 0..100 and 100..260 gives 50..180.
        if (positionOffset > 0 && next != null) {
            left += (next.getLeft() - left) * positionOffset;
            right += (next.getRight() - right) * positionOffset;
        }
        // Keeps the interpolated center but swaps in the text's width: a measured width of 40 px
        // around center 115 gives 95..135.
        if (lineText != null) {
            float half = tab.getPaint().measureText(lineText) / 2, center = (left + right) / 2;
            left = center - half;
            right = center + half;
        }
        // The line fills the bottom indicatorHeight pixels of the strip.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), paint);
    }
}
