/*
 * Drives a RecyclerView city picker. Position 0 always holds the header view passed in, and each
 * later position p shows cities.get(p - 1). getItemViewType chooses the header or item type,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder fills only the city rows.
 * Tapping a city name returns it to the calling activity and finishes that activity.
 * getPositionByLetter lets a letter index find the first city under a letter.
 */
package com.syvevel.passenger.car.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvevel.passenger.R;
import com.syvevel.passenger.bean.CityInfo;

import java.util.ArrayList;
import java.util.List;

public class RvCityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * getItemViewType returns only these two values, and onCreateViewHolder maps them back to
     * holder classes.
     */
    public int headerType = 0;
    public int itemType = 1;
    private View headerView;


    private List<CityInfo> cities = new ArrayList<>();

    public RvCityAdapter(Context context, View headerView) {
        this.context = context;
        this.headerView = headerView;
    }

    @Override
    public int getItemCount() {
        // The extra slot is the header, so an empty list still reports 1 and shows only the
        // header.
        return cities.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CityViewHolder) {
            ((CityViewHolder) holder).nameView.setText(cities.get(position - 1).getName() + "");
            // A city whose position field equals 100 hides its letter strip; any other value shows
            // the strip with the city's first letter.
            if (cities.get(position - 1).getPosition() != 100) {
                ((CityViewHolder) holder).letterLayout.setVisibility(View.VISIBLE);
                ((CityViewHolder) holder).letterView.setText(cities.get(position - 1).getFirstLetter() + "");
            } else {
                ((CityViewHolder) holder).letterLayout.setVisibility(View.GONE);
            }
            ((CityViewHolder) holder).letterView.setText(cities.get(position - 1).getFirstLetter() + "");
            ((CityViewHolder) holder).nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The returned name is read from the tapped TextView, so it is the displayed
                    // text, "null" included. The context must be a FragmentActivity or the cast
                    // throws, and the caller receives result code 1 with the extra key_city_name.
                    Intent in = new Intent();
                    in.putExtra("key_city_name", ((TextView) view).getText() + "");
                    ((FragmentActivity) context).setResult(1, in);
                    ((FragmentActivity) context).finish();
                }
            });
        }
        if (holder instanceof HeaderViewHolder) {
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == headerType) {
            holder = new HeaderViewHolder(headerView);
        } else if (viewType == itemType) {
            // Any viewType other than headerType or itemType leaves holder null.
            View view = LayoutInflater.from(context).inflate(R.layout.item_city, null);
            holder = new CityViewHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? headerType : itemType;
    }

    public void setCities(List<CityInfo> cities) {
        this.cities = cities;
        notifyDataSetChanged();
    }

    public List<CityInfo> getCities() {
        return cities;
    }

    /**
     * Returns the first list index whose first letter equals letter (TextUtils.equals treats two
     * nulls as equal), or -1 when none matches. This is an index into cities, so the matching
     * adapter row sits one position later, behind the header.
     */
    public int getPositionByLetter(String letter) {
        for (int i = 0; i < getCities().size(); i++) {
            if (TextUtils.equals(getCities().get(i).getFirstLetter(), letter)) {
                return i;
            }
        }
        return -1;
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    class CityViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private LinearLayout letterLayout;
        private TextView letterView;

        public CityViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            letterLayout = (LinearLayout) itemView.findViewById(R.id.linear_letter);
            letterView = (TextView) itemView.findViewById(R.id.tv_letter);
        }
    }
}
