/*
 * Supplies an AdapterView with one plain TextView per CheckManInfo, colored by its select flag. A
 * tap rewrites select on every item and then redraws all rows. No listener is called here, so
 * callers read the pick back through getItems.
 */
package com.syvevel.passenger.common.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvevel.passenger.bean.CheckManInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Approver rows (name and phone); a tap marks that row the only selected one.
 */
public class CheckManAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Starts empty so getCount works before setItems. setItems keeps the caller's own list, so
     * later edits to that list show only after another notify.
     */
    private List<CheckManInfo> items = new ArrayList<>();

    public CheckManAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<CheckManInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<CheckManInfo> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; only new rows get the 14 dp padding, which
        // recycled rows already have.
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(context);
            int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
        }
        CheckManInfo info = items.get(position);
        row.setText(info.getApproval_name() + "  " + info.getApproval_phone());
        row.setTextColor(info.isSelect() ? 0xFF2F80ED : 0xFF333333);
        row.setBackgroundColor(info.isSelect() ? 0xFFE8F0FE : 0xFFFFFFFF);
        // Each bind sets a new listener that captures this row's position, replacing the one left
        // from the row's earlier use.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < items.size(); i++) {
                    // Clears every other flag in the same pass, so at most one item ends up
                    // selected.
                    items.get(i).setSelect(i == position);
                }
                notifyDataSetChanged();
            }
        });
        return row;
    }
}
