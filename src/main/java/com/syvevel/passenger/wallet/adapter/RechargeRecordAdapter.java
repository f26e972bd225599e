/*
 * Binds PayRecord entries to recharge history rows, showing the recharge time and the amount for
 * each. setRecords swaps in a new list and triggers a redraw. getView then fills a recycled or
 * newly inflated row for each position, using the view holder held in the row's tag.
 */
package com.syvevel.passenger.wallet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvevel.passenger.R;
import com.syvevel.passenger.bean.PayRecord;

import java.util.ArrayList;
import java.util.List;

public class RechargeRecordAdapter extends BaseAdapter {

    private Context context;
    /**
     * Empty until setRecords is called, so no rows are shown before then; afterwards it is the
     * caller's list itself.
     */
    private List<PayRecord> records;
    private LayoutInflater inflater;

    public RechargeRecordAdapter(Context context) {
        this.context = context;
        this.records = new ArrayList<PayRecord>();
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return records.size();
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
        ViewHolder holder = null;
        // Only a new row pays for inflation and the findViewById lookups; a recycled row brings
        // its cached holder in the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_rechargerecord, null);
            holder.timeView = (TextView) view.findViewById(R.id.text_time);
            holder.titleView = (TextView) view.findViewById(R.id.text_title);
            holder.moneyView = (TextView) view.findViewById(R.id.text_money);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Prepending an empty string turns the getter's value into text through string
        // concatenation, so it is shown as its string form, and a null value is shown as "null".
        holder.timeView.setText("" + records.get(i).getRecharge_time());
        holder.moneyView.setText("" + records.get(i).getMoney());
        return view;
    }

    public void setRecords(List<PayRecord> payRecords) {
        this.records = payRecords;
        // Without this call the list view would keep drawing from the old count and rows.
        notifyDataSetChanged();
    }

    class ViewHolder {
        private TextView timeView;
        private TextView titleView;
        private TextView moneyView;
    }
}
