/*
 * Supplies a list widget with one row per AddressInfo, showing its address text in the TextView
 * with id tv_address. The type string given to the constructor picks the row layout each time a
 * new row is inflated. setAddresses replaces the whole list and redraws.
 */
package com.syvevel.passenger.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvevel.passenger.R;
import com.syvevel.passenger.bean.AddressInfo;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends BaseAdapter {
    private Context context;
    private List<AddressInfo> addresses;
    /**
     * Only the exact string "cache" selects item_cache; any other value, including a different
     * letter case, selects item_address.
     */
    private String type;
    private LayoutInflater inflater;

    public AddressAdapter(Context context, String type) {
        this.context = context;
        this.type = type;
        addresses = new ArrayList<>();
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A fresh row is inflated, and its holder stored as the tag, only when no recycled view is
        // passed in. This is consistent because type never changes after construction.
        if (view == null) {
            holder = new ViewHolder();
            if (type.equals("cache")) {
                view = inflater.inflate(R.layout.item_cache, null);
            } else {
                view = inflater.inflate(R.layout.item_address, null);
            }
            holder.addressView = (TextView) view.findViewById(R.id.tv_address);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Appending "" turns a null address into the text "null" rather than handing null to
        // setText.
        holder.addressView.setText(addresses.get(i).getAddress() + "");
        return view;
    }

    public void setAddresses(List<AddressInfo> addresses) {
        // The caller's list is kept by reference, so its later edits appear after the next
        // notifyDataSetChanged.
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    public List<AddressInfo> getAddresses() {
        return addresses;
    }

    class ViewHolder {
        private TextView addressView;
    }
}
