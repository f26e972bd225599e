/*
 * Lists the car-type options, each row showing a title, optional info text and a check image.
 * Selection lives in each UseCarType's isSelect flag, not in the adapter. getUseCarTypes returns
 * the live list, so a caller can flip those flags and then call notifyDataSetChanged, or pass the
 * list to setUseCarTypes, to move the check mark.
 */
package com.syvevel.passenger.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvevel.passenger.R;
import com.syvevel.passenger.bean.UseCarType;

import java.util.ArrayList;
import java.util.List;

public class UseCarTypeAdapter extends BaseAdapter {
    private Context context;
    private List<UseCarType> useCarTypes;
    private LayoutInflater inflater;

    public UseCarTypeAdapter(Context context) {
        this.context = context;
        useCarTypes = new ArrayList<>();
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return useCarTypes.size();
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
        // Each bind sets the title, the content and the image visibility, so a recycled row
        // carries nothing over from the item it last showed.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_usecartype, null);
            holder.titleView = (TextView) view.findViewById(R.id.tv_title);
            holder.contentView = (TextView) view.findViewById(R.id.tv_content);
            holder.imageView = (ImageView) view.findViewById(R.id.image);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A null title is shown as the text "null", because "" is appended.
        holder.titleView.setText(useCarTypes.get(i).getTitle() + "");
        // Prefixing "" turns a null info into "null". This empties the row for null info, and also
        // for info whose text is literally "null", so a reused row keeps no earlier item's info.
        if (!("" + useCarTypes.get(i).getInfo()).equals("null")) {
            holder.contentView.setText(useCarTypes.get(i).getInfo() + "");
        } else {
            holder.contentView.setText("");
        }
        // The selected flag maps to VISIBLE. Any other row gets INVISIBLE rather than GONE, so the
        // image keeps its space and the row layout does not shift when the selection moves.
        if (useCarTypes.get(i).isSelect()) {
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    public void setUseCarTypes(List<UseCarType> useCarTypes) {
        // The list is stored by reference, so the same objects are read on each redraw.
        this.useCarTypes = useCarTypes;
        notifyDataSetChanged();
    }

    public List<UseCarType> getUseCarTypes() {
        return useCarTypes;
    }

    class ViewHolder {
        private TextView titleView;
        private TextView contentView;
        private ImageView imageView;
    }
}
