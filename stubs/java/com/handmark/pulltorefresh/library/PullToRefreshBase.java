// Stands in for the PullToRefresh library's base view (no such artifact is served here): a layout holding the
// refreshable view; a drag past its top edge calls onPullDownToRefresh, past its bottom edge onPullUpToRefresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private float downY;

    protected PullToRefreshBase(Context context, AttributeSet attrs, T view) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshableView = view;
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    /** Refreshes as a pull-down would. */
    public final void setRefreshing() {
        refresh(true);
    }

    public final void onRefreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pulled(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        pulled(ev);
        return true;
    }

    /**
     * Fires once a drag passes the touch slop, in either direction, with no loading view; the
     * library shows one, refreshes only when a pull past its threshold is released, and by default
     * only pulls down.
     */
    private boolean pulled(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        if (ev.getAction() != MotionEvent.ACTION_MOVE) return false;
        float dy = ev.getY() - downY;
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        boolean start = dy > slop && isReadyForPullStart();
        if (!start && !(dy < -slop && isReadyForPullEnd())) return false;
        refresh(start);
        return true;
    }

    private void refresh(boolean start) {
        if (refreshing || listener == null) return;
        refreshing = true;
        if (start) listener.onPullDownToRefresh(this);
        else listener.onPullUpToRefresh(this);
    }
}
