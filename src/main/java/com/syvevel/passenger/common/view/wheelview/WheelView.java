/*
 * Draws a vertical picker from a WheelAdapter and turns vertical drags into item changes. Rows are
 * fetched from the adapter in onDraw, cached per slot and drawn at a shift given by currentItem
 * and the pixel offset. onTouchEvent feeds finger movement to drag, which moves offset and steps
 * currentItem each time a full row height is passed. On release, setCurrentItem snaps to the
 * nearest row and clears the offset. The adapter's observer re-applies the current index whenever
 * the data changes, and scroll listeners hear only the start and end of a drag.
 */
package com.syvevel.passenger.common.view.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.syvevel.passenger.common.view.wheelview.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A vertical wheel: the adapter's item views are drawn in a column around the current item;
 * a drag scrolls it and on release it snaps to the nearest item.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 5;
    private WheelAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    /**
     * Pixels the column is shifted up from rest, toward later items when positive; drag keeps it
     * strictly between minus and plus one row height.
     */
    private int offset;
    private float lastY;
    private boolean scrolling;
    /**
     * Two slots more than the visible count, one above and one below, so a row sliding in from an
     * edge is already drawn while offset is nonzero; each slot keeps the view last bound to it as
     * its convertView.
     */
    private final View[] rows = new View[VISIBLE_ITEMS + 2];
    private final List<OnWheelScrollListener> scrollListeners = new ArrayList<>();
    private final Paint linePaint = new Paint();
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Re-clamps or re-wraps the index against the new item count and drops any partial
            // offset.
            setCurrentItem(currentItem);
            invalidate();
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0xFFDDDDDD);
        setShadowColor(0xEFF3F3F3, 0xAAAAAA, 0xAAAAAA);
    }

    public void setViewAdapter(WheelAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        // Cached rows belong to the old adapter, so they are cleared rather than handed to the new
        // one as convertViews; currentItem is kept as is.
        Arrays.fill(rows, null);
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** An index out of range wraps when cyclic and is clamped otherwise. */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            currentItem = 0;
        } else {
            // Java's % keeps the sign of the dividend, hence the double modulo: with 10 items, -1
            // becomes 9 and 12 becomes 2 when cyclic, while clamping gives 0 and 9.
            currentItem = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
        }
        offset = 0;
        invalidate();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollListeners.add(listener);
    }

    /** Top and bottom fades: the colour at the edge, in the middle and next to the centre row. */
    public void setShadowColor(int start, int middle, int end) {
        int[] colors = {start, middle, end};
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        invalidate();
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int itemHeight() {
        // Never below 1, so before layout (height 0) the row math still has a nonzero step; a 500
        // px wheel gives 100 px rows.
        return Math.max(1, getHeight() / VISIBLE_ITEMS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 40 dp per row is rounded down to whole pixels before multiplying: at density 1.5 that is
        // 60 px, so a wrap_content height asks for 300 px.
        int h = (int) (40 * getResources().getDisplayMetrics().density) * VISIBLE_ITEMS;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = itemsCount();
        int w = getWidth(), ih = itemHeight();
        // Top edge of the middle row; with a 500 px view and 100 px rows it is 200.
        int center = (getHeight() - ih) / 2;
        for (int slot = 0; slot < rows.length; slot++) {
            // Slot 3 of 7 holds currentItem, and slots 0 and 6 hold the items three away from it.
            int i = currentItem + slot - rows.length / 2;
            if (cyclic && count > 0) {
                i = ((i % count) + count) % count;
            } else if (i < 0 || i >= count) {
                // Without cycling, slots past either end are left blank.
                continue;
            }
            // With cycling and fewer items than slots, the same index is bound into several slots.
            View row = adapter.getView(i, rows[slot], null);
            if (row == null) {
                continue;
            }
            if (row.getLayoutParams() == null) {
                // TextView.setText on a reused row reads its layout params
                row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ih));
            }
            rows[slot] = row;
            row.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(ih, MeasureSpec.EXACTLY));
            row.layout(0, 0, w, ih);
            canvas.save();
            // In the example above slot 0 lands at 200 - 300 = -100 and slot 6 at 500, both
            // outside the view until the offset pulls one in.
            canvas.translate(0, center + (slot - rows.length / 2) * ih - offset);
            row.draw(canvas);
            canvas.restore();
        }
        // Shadows are drawn after the rows so they fade over them, leaving the middle row between
        // the two lines uncovered.
        topShadow.setBounds(0, 0, w, center);
        topShadow.draw(canvas);
        bottomShadow.setBounds(0, center + ih, w, getHeight());
        bottomShadow.draw(canvas);
        canvas.drawLine(0, center, w, center, linePaint);
        canvas.drawLine(0, center + ih, w, center + ih, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets a disabled or empty wheel pass the gesture on.
        if (!isEnabled() || itemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // onScrollingStarted fires once per gesture, at the first move; a tap without
                // movement notifies no one.
                if (!scrolling) {
                    scrolling = true;
                    for (OnWheelScrollListener l : scrollListeners) {
                        l.onScrollingStarted(this);
                    }
                }
                // Moving the finger up gives a positive step, which raises offset and advances to
                // later items.
                drag((int) (lastY - event.getY()));
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int ih = itemHeight();
                // Snaps by at most one item: with 100 px rows an offset of 60 moves to the next
                // item and -40 stays put; setCurrentItem then zeroes the offset.
                setCurrentItem(currentItem + (offset > ih / 2 ? 1 : offset < -ih / 2 ? -1 : 0));
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener l : scrollListeners) {
                        l.onScrollingFinished(this);
                    }
                }
                break;
        }
        // Consuming ACTION_DOWN is what makes the later moves and the release arrive here.
        return true;
    }

    /** Moves the column by dy pixels, stepping the current item at each full row. */
    private void drag(int dy) {
        int ih = itemHeight(), last = itemsCount() - 1;
        offset += dy;
        // With 100 px rows, offset 30 and dy 180 give 210, then 110 and 10 while stepping twice;
        // the last item wraps to 0 only when cyclic.
        while (offset >= ih && (cyclic || currentItem < last)) {
            offset -= ih;
            currentItem = currentItem == last ? 0 : currentItem + 1;
        }
        while (offset <= -ih && (cyclic || currentItem > 0)) {
            offset += ih;
            currentItem = currentItem == 0 ? last : currentItem - 1;
        }
        // At the ends of a non-cyclic wheel the column cannot be pulled past the first or last
        // item.
        if (!cyclic && ((currentItem == last && offset > 0) || (currentItem == 0 && offset < 0))) {
            offset = 0;
        }
        invalidate();
    }
}
