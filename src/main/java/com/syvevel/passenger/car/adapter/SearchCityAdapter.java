/*
 * Fills a list widget with city-search results, one row per CityInfo showing its name from
 * item_searchcity. setCities replaces the list by reference and redraws, and getCities returns
 * that same list.
 */
package com.syvevel.passenger.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvevel.passenger.R;
import com.syvevel.passenger.bean.CityInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchCityAdapter extends BaseAdapter {
    private Context context;
    private List<CityInfo> cities;
    private LayoutInflater inflater;

    public SearchCityAdapter(Context context) {
        this.context = context;
        cities = new ArrayList<>();
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return cities.size();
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
        // Only rows with no recycled view are inflated; a reused row gets its holder back from the
        // tag.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_searchcity, null);
            holder.nameView = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Appending "" shows a null name as "null" instead of passing null to setText.
        holder.nameView.setText(cities.get(i).getName() + "");
        return view;
    }

    public void setCities(List<CityInfo> cities) {
        // No copy is made; edits to the caller's list show after the next notifyDataSetChanged.
        this.cities = cities;
        notifyDataSetChanged();
    }

    public List<CityInfo> getCities() {
        return cities;
    }

    class ViewHolder {
        private TextView nameView;
    }
}
