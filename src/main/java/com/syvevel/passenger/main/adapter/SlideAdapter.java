/*
 * Builds drawer rows from three lists read at the same position: text, normal icon and selected
 * icon. selectedIndex starts at -1, which matches no row, so nothing is highlighted until
 * setSelectedIndex is called.
 */
package com.syvevel.passenger.main.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Drawer menu rows: icon and text; the selected row shows its selected icon.
 */
public class SlideAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> texts;
    private final List<Integer> icons;
    private final List<Integer> selectedIcons;
    /**
     * Single selection: a new index replaces the old one, and notifyDataSetChanged redraws both
     * rows.
     */
    private int selectedIndex = -1;

    public SlideAdapter(Context context, List<String> texts, List<Integer> icons, List<Integer> selectedIcons) {
        this.context = context;
        this.texts = texts;
        this.icons = icons;
        this.selectedIcons = selectedIcons;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The row count follows texts, so both icon lists need at least as many entries.
        return texts.size();
    }

    @Override
    public Object getItem(int position) {
        return texts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(context);
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            row.setCompoundDrawablePadding(pad);
            row.setGravity(Gravity.CENTER_VERTICAL);
        }
        boolean selected = position == selectedIndex;
        row.setText(texts.get(position));
        row.setTextColor(selected ? 0xFF2F80ED : 0xFF333333);
        // The icon goes on the left at its intrinsic size, taken from selectedIcons for the
        // selected row and from icons otherwise, matching the blue text colour.
        row.setCompoundDrawablesWithIntrinsicBounds((selected ? selectedIcons : icons).get(position), 0, 0, 0);
        return row;
    }
}
