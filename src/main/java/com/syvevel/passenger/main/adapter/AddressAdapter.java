/*
 * Shows a list of strings as padded dark-grey TextView rows; the list is replaced wholesale
 * through setAddresses, which redraws the attached list.
 */
package com.syvevel.passenger.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the login screen's account history: the stored accounts matching what is typed.
 */
public class AddressAdapter extends BaseAdapter {
    private final Context context;
    private List<String> addresses = new ArrayList<>();

    public AddressAdapter(Context context) {
        this.context = context;
    }

    public void setAddresses(List<String> addresses) {
        // Keeps the caller's list itself, not a copy, so later changes to it show at the next
        // notify.
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the current order of the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) convertView;
        if (row == null) {
            row = new TextView(context);
            int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            row.setTextColor(0xFF333333);
        }
        // Text is set on every call because a recycled row still holds the previous entry.
        row.setText(addresses.get(position));
        return row;
    }
}
