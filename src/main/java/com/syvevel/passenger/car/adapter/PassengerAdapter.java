/*
 * Supplies a list widget with one row per PassengerInfo, showing the passenger's name. It reuses
 * the address row layouts and their tv_address TextView for that name. The type string fixed at
 * construction chooses the layout when a row is inflated, and setPassengers swaps the list and
 * redraws.
 */
package com.syvevel.passenger.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvevel.passenger.R;
import com.syvevel.passenger.bean.PassengerInfo;

import java.util.ArrayList;
import java.util.List;

public class PassengerAdapter extends BaseAdapter {
    private Context context;
    private List<PassengerInfo> passengers;
    /**
     * Only the exact value "passenger_cache" selects item_cache; every other value selects
     * item_address.
     */
    private String type;
    private LayoutInflater inflater;

    public PassengerAdapter(Context context, String type) {
        this.context = context;
        this.type = type;
        passengers = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return passengers.size();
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
        // Recycled rows keep their tagged holder, so findViewById runs once per inflated row, not
        // once per bind.
        if (view == null) {
            holder = new ViewHolder();
            if (type.equals("passenger_cache")) {
                view = inflater.inflate(R.layout.item_cache, null);
            } else {
                view = inflater.inflate(R.layout.item_address, null);
            }
            holder.nameView = (TextView) view.findViewById(R.id.tv_address);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A null name is shown as the text "null", because "" is appended before setText.
        holder.nameView.setText(passengers.get(i).getName() + "");
        return view;
    }

    public void setPassengers(List<PassengerInfo> passengers) {
        // The list is stored by reference and not copied.
        this.passengers = passengers;
        notifyDataSetChanged();
    }

    public List<PassengerInfo> getPassengers() {
        return passengers;
    }

    class ViewHolder {
        private TextView nameView;
    }
}
