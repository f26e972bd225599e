/*
 * Shows previous passengers in a RecyclerView, with one row per DataBean giving the name and the
 * phone. Every row uses view type 0. onCreateViewHolder and onBindViewHolder delegate to public
 * helpers. Tapping a row passes its name and phone to the listener registered through
 * setPassengerClickListener, and setPassengers swaps the list and redraws.
 */
package com.syvevel.passenger.car.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvevel.passenger.R;
import com.syvevel.passenger.car.bean.HisPassengerListResponse;

import java.util.ArrayList;
import java.util.List;

public class RvHisPassengerAdapter extends RecyclerView.Adapter {
    private Context context;

    private List<HisPassengerListResponse.DataBean> passengers = new ArrayList<>();
    private OnPassengerClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createPassengerViewHolder is the only factory for holders here.
        bindPassengerViewHolder((PassengerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPassengerViewHolder(parent, viewType);
    }

    public void setPassengerClickListener(OnPassengerClickListener listener) {
        this.listener = listener;
    }

    public RvHisPassengerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so RecyclerView never asks this adapter to bind one.
        return passengers == null ? 0 : passengers.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * The position is captured when the row is bound. setPassengers calls notifyDataSetChanged,
     * which rebinds the rows, so each click reads the current list at that row's index.
     */
    public void bindPassengerViewHolder(PassengerViewHolder holder, final int position) {
        holder.nameView.setText(passengers.get(position).getPassenger_name());
        holder.phoneView.setText(passengers.get(position).getPassenger_phone());
        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read at click time, so a listener set after the rows were
                // bound still receives taps. When no listener is set, a tap does nothing.
                if (listener != null) {
                    listener.onPassengerSelected(passengers.get(position).getPassenger_name(), passengers.get(position).getPassenger_phone());
                }
            }
        });
    }

    public PassengerViewHolder createPassengerViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_his_passenger, null);
        return new PassengerViewHolder(view);
    }

    public void setPassengers(List<HisPassengerListResponse.DataBean> passengers) {
        this.passengers = passengers;
        notifyDataSetChanged();
    }

    /**
     * The callback gets the name and the phone of the tapped row, exactly as stored in its
     * DataBean.
     */
    public interface OnPassengerClickListener {
        void onPassengerSelected(String name, String phone);
    }

    class PassengerViewHolder extends RecyclerView.ViewHolder {
        private View itemContainer;
        private TextView nameView, phoneView;

        public PassengerViewHolder(View itemView) {
            super(itemView);
            itemContainer = itemView.findViewById(R.id.item_passenger);
            nameView = (TextView) itemView.findViewById(R.id.item_passenger_name);
            phoneView = (TextView) itemView.findViewById(R.id.item_passenger_phone);
        }
    }
}
