/*
 * Lists hot cities in a RecyclerView with one name per row. Tapping a name ends the hosting
 * activity with result code 1 and that name in the extra key_city_name. getItemViewType always
 * returns hotType, so createHotCityViewHolder inflates item_hotcity for every row, and setCities
 * swaps the list and redraws.
 */
package com.syvevel.passenger.car.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvevel.passenger.R;
import com.syvevel.passenger.bean.CityInfo;

import java.util.ArrayList;
import java.util.List;

public class RvHotCityAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Both getItemViewType and createHotCityViewHolder read this field, so the two agree even if
     * it is reassigned.
     */
    public int hotType = 0;

    private List<CityInfo> cities = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHotCityViewHolder((HotCityViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHotCityViewHolder(parent, viewType);
    }

    public RvHotCityAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    @Override
    public int getItemViewType(int position) {
        return hotType;
    }

    public void bindHotCityViewHolder(HotCityViewHolder holder, int position) {
        // A null name is shown as "null", since "" is appended.
        holder.nameView.setText(cities.get(position).getName() + "");
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name sent back is the TextView's displayed text. The context must be a
                // FragmentActivity or the cast throws.
                Intent in = new Intent();
                in.putExtra("key_city_name", ((TextView) view).getText() + "");
                ((FragmentActivity) context).setResult(1, in);
                ((FragmentActivity) context).finish();
            }
        });
    }

    public HotCityViewHolder createHotCityViewHolder(ViewGroup parent, int viewType) {
        HotCityViewHolder holder = null;
        // A viewType other than hotType would return a null holder; this cannot happen while
        // getItemViewType returns only hotType.
        if (viewType == hotType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_hotcity, null);
            holder = new HotCityViewHolder(view);
        }
        return holder;
    }

    public void setCities(List<CityInfo> cities) {
        // The given list is kept by reference, so a later setCities or notifyDataSetChanged is
        // needed after the caller edits it.
        this.cities = cities;
        notifyDataSetChanged();
    }

    class HotCityViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;

        public HotCityViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
