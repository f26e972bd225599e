/*
 * Shows car types as tappable labels in a RecyclerView and tracks one selected index, with -1
 * meaning none. setData replaces the list and clears the selection, and setSelectedId picks an
 * index from a key. A tap selects the label's current adapter position, redraws all labels and
 * reports the type's code and id to the listener.
 */
package com.syvevel.passenger.common.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvevel.passenger.bean.CarType;
import com.syvevel.passenger.common.view.listener.CarTypeSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Car types as a horizontal row of labels; a tap selects one and reports its code and id.
 */
public class RvCarTypeAdapter extends RecyclerView.Adapter<RvCarTypeAdapter.Holder> {
    private final Context context;
    private List<CarType> carTypes = new ArrayList<>();
    /**
     * -1 matches no position, so no label is highlighted.
     */
    private int selected = -1;
    private CarTypeSelectListener listener;

    public RvCarTypeAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<CarType> carTypes) {
        this.carTypes = carTypes;
        selected = -1;
        notifyDataSetChanged();
    }

    public void setOnCarTypeSelectedListener(CarTypeSelectListener listener) {
        this.listener = listener;
    }

    /** Selects the type whose car_type_id is key, else the one whose car_type code is key. */
    public void setSelectedId(String key) {
        // Remembers only the first index whose code matches, as a fallback.
        int byCode = -1;
        selected = -1;
        for (int i = 0; i < carTypes.size(); i++) {
            // key must not be null. An id match always wins, and a later id match overwrites an
            // earlier one; for example, key "7" matching an id at index 3 and a code at index 1
            // selects 3.
            if (key.equals(carTypes.get(i).getCar_type_id())) {
                selected = i;
            } else if (byCode == -1 && key.equals(carTypes.get(i).getCar_type())) {
                byCode = i;
            }
        }
        // Without an id match it falls back to the code match, which stays -1 when neither
        // matched.
        if (selected == -1) {
            selected = byCode;
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView label = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        label.setPadding(pad, pad / 2, pad, pad / 2);
        label.setGravity(Gravity.CENTER);
        return new Holder(label);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final CarType carType = carTypes.get(position);
        holder.label.setText(carType.getCar_type_name());
        holder.label.setTextColor(position == selected ? 0xFFFFFFFF : 0xFF333333);
        holder.label.setBackgroundColor(position == selected ? 0xFF2F80ED : 0xFFEEEEEE);
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at tap time, so it stays right after items move; it is -1
                // (NO_POSITION) while the holder is being removed.
                selected = holder.getAdapterPosition();
                notifyDataSetChanged();
                if (listener != null) {
                    // Reports the CarType captured when the label was bound.
                    listener.onCarTypeSelected(carType.getCar_type(), carType.getCar_type_id());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return carTypes.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView label;

        Holder(TextView label) {
            super(label);
            this.label = label;
        }
    }
}
