/*
 * Binds a list of PayRecord entries to list rows, each showing the payment time, the amount and a
 * text label for the pay type. setRecords replaces the whole list and tells the list view to
 * redraw, after which the list view calls getCount and then getView for each visible position.
 * getView reads the record at that position and fills either a newly inflated row or a recycled
 * one whose text views were cached earlier.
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

public class PayRecordAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty, so getCount returns 0 until setRecords is called; after that it holds the
     * caller's own list object, not a copy.
     */
    private List<PayRecord> records;
    private LayoutInflater inflater;

    public PayRecordAdapter(Context context) {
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
        // A null view means there is no recycled row, so a new one is inflated and its three text
        // views are looked up once and kept in the tag; later calls take them from the tag instead
        // of searching the layout again.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_payrecord, null);
            holder.timeView = (TextView) view.findViewById(R.id.text_time);
            holder.messageView = (TextView) view.findViewById(R.id.text_message);
            holder.moneyView = (TextView) view.findViewById(R.id.text_money);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.timeView.setText(records.get(i).getPayment_time());
        holder.moneyView.setText(records.get(i).getMoney());
        // Only codes "1" to "4" get a label; any other code, for example "5", leaves the message
        // blank.
        holder.messageView.setText(toPayTypeText(records.get(i).getPay_type()));
        return view;
    }

    public void setRecords(List<PayRecord> payRecords) {
        this.records = payRecords;
        // Tells the attached list view that the data changed, so it asks for the count and rows
        // again and shows the new list.
        notifyDataSetChanged();
    }

    class ViewHolder {
        private TextView timeView;
        private TextView messageView;
        private TextView moneyView;
    }

    // Maps the pay type code to its display text; unknown codes give an empty string.
    private String toPayTypeText(String pay_type) {
        String typeText = "";
        switch (pay_type) {
            case "1":
                typeText = "个人支付";
                break;
            case "2":
                typeText = "统付支付";
                break;
            case "3":
                typeText = "公务支付";
                break;
            case "4":
                typeText = "自有用车";
                break;
        }
        return typeText;
    }
}
