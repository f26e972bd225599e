/*
 * Displays a booked order while the passenger waits for the car: passenger name and phone, start
 * and end addresses, appointment time and chartered hours. The view is inflated and filled only on
 * the first onCreateView and reused afterwards, so the text shows order as it was at that moment.
 * The order comes from the constructor or from the arguments restored in onCreate.
 */
package com.syvevel.passenger.car.usecarfgm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvevel.passenger.R;
import com.syvevel.passenger.bean.MyOrder;

public class WaitCarFragment extends Fragment {

    private View rootView;

    private TextView tvName, tvAddStart, tvAddEnd, tvChartered, tvTime;

    private MyOrder order;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_waitcar, container, false);
            bindViews();
            fillData();
        } else {
            // The reuse path detaches the kept view from any old parent before returning it.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * Also stores order in the arguments, so a re-created instance reads it back in onCreate.
     */
    public WaitCarFragment(MyOrder order) {
        this.order = order;
        Bundle args = new Bundle();
        args.putSerializable("key_object_myorder", order);
        setArguments(args);
    }

    public WaitCarFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        order = (MyOrder) getArguments().getSerializable("key_object_myorder");
    }

    private void bindViews() {
        tvChartered = (TextView) rootView.findViewById(R.id.tv_chartered);
        tvName = (TextView) rootView.findViewById(R.id.tv_name);
        tvAddStart = (TextView) rootView.findViewById(R.id.tv_addstart);
        tvAddEnd = (TextView) rootView.findViewById(R.id.tv_addend);
        tvTime = (TextView) rootView.findViewById(R.id.tv_time);
    }

    private void fillData() {
        // When order is null, the layout's default texts stay as they are.
        if (order != null) {
            tvName.setText(order.getPassenger_name() + " " + order.getPassenger_phone());
            // Concatenating with "" shows a null field as the text "null".
            tvAddStart.setText("" + order.getFrom_addr());
            tvAddEnd.setText("" + order.getTo_addr());
            tvTime.setText("" + order.getAppointment_time());
            tvChartered.setText("包车" + order.getChartered_hour() + "小时");
        }
    }

}
