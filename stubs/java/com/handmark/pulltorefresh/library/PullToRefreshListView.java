// Stands in for the PullToRefresh library's list (no such artifact is served here): a real ListView inside PullToRefreshBase.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs, new ListView(context));
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    /** The library's list holds its loading header as row 0, so the positions it reports count from 1. */
    public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener((parent, view, position, id) ->
                listener.onItemClick(parent, view, position + 1, id));
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        return list.getFirstVisiblePosition() == 0
                && (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= list.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        int n = list.getChildCount();
        return list.getLastVisiblePosition() >= list.getCount() - 1
                && (n == 0 || list.getChildAt(n - 1).getBottom() <= list.getHeight() - list.getPaddingBottom());
    }
}
