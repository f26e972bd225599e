/*
 * Binds a list of MyOrder records to rows of the item_official_order layout for an AdapterView.
 * getView reuses row views through a ViewHolder kept in each view's tag. It turns booking, work
 * and car codes into labels via CodeDictionary, picks the status label and color from order_state,
 * and shows either the end address or the chartered hours depending on booking_type. A row click
 * opens one of three screens chosen by order_state and passes the order as a serializable extra.
 * updateOrders swaps the backing list and asks the view to redraw.
 */
package com.syvevel.passenger.car.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvevel.passenger.R;
import com.syvevel.passenger.bean.MyOrder;
import com.syvevel.passenger.car.activity.UseCarActivityNew;
import com.syvevel.passenger.common.helper.CodeDictionary;
import com.syvevel.passenger.common.util.CommonUtil;
import com.syvevel.passenger.common.util.LogUtil;
import com.syvevel.passenger.order.OrderDetailCheckActivity;
import com.syvevel.passenger.order.OrderDetailOverActivity;

import java.util.List;

public class MyOrderAdapter extends BaseAdapter{
    /**
     * Used to build the inflater, resolve status colors and start the screens opened by row
     * clicks.
     */
    private Context context;
    /**
     * Held by reference, not copied, and read again on every getView and every click.
     */
    private List<MyOrder> orders;
    private LayoutInflater inflater;
    public MyOrderAdapter(Context context, List<MyOrder> orders){
        this.context = context;
        this.orders = orders;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // Row count comes straight from the list, so the list must be non-null; a null list throws
        // NullPointerException here.
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row is available for reuse, so a new one is inflated and its
        // child views are looked up once. A recycled row reuses the holder it carries in its tag.
        if(convertView == null){
            holder = new ViewHolder();
            // Inflated without a parent, so the root's layout parameters from the XML are not
            // applied.
            convertView = inflater.inflate(R.layout.item_official_order, null);
            holder.bookingType = (TextView)convertView.findViewById(R.id.tv_bookingtype);//用车类型
            holder.useType = (TextView)convertView.findViewById(R.id.tv_usetype);//工作类型
            holder.carType = (TextView)convertView.findViewById(R.id.tv_cartype);//车辆类型
            holder.orderState = (TextView)convertView.findViewById(R.id.tv_orderstate);//订单状态
            holder.planTime = (TextView)convertView.findViewById(R.id.tv_time);//用车时间
            holder.fromAddress = (TextView)convertView.findViewById(R.id.tv_addstart);//用车起点
            holder.toAddress = (TextView)convertView.findViewById(R.id.tv_addend);//用车终点
            holder.charteredHours = (TextView)convertView.findViewById(R.id.tv_chartered);//包车时长
            holder.useCarButton = (TextView)convertView.findViewById(R.id.tv_usecar);//用车点
            holder.isReturn = (TextView)convertView.findViewById(R.id.tv_isreturn);//是否返程
            holder.linearAddEnd = (LinearLayout)convertView.findViewById(R.id.linear_addend);
            holder.continueButton = (TextView)convertView.findViewById(R.id.tv_continute);//继续
            holder.useCarName = (TextView)convertView.findViewById(R.id.tv_usecar_name);
            holder.orderId = (TextView)convertView.findViewById(R.id.tv_order_id);
            // Storing the holder in the tag is what lets the else branch below skip the
            // findViewById lookups.
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        // Each code is turned into a String with "" + before the lookup, so a null getter result
        // reaches CodeDictionary as the text "null". The returned label is turned into a String
        // the same way.
        holder.bookingType.setText("" + CodeDictionary.getUseType("" + orders.get(position).getBooking_type()));//用车类型
        holder.useType.setText("" + CodeDictionary.getWorkType("" + orders.get(position).getUse_type()));//工作类型
        holder.carType.setText("" + CodeDictionary.getCarModel("" + orders.get(position).getCar_type()));//车辆类型
        holder.useCarName.setText(orders.get(position).getPassenger_name());
        holder.orderId.setText(orders.get(position).getOrder_no());
        // Rows are recycled, so each visibility is set in both branches; otherwise a view hidden
        // for one order would stay hidden for the next. The label is hidden only when the
        // dictionary lookup produced an empty string.
        if(holder.useType.getText().equals("")){
            holder.useType.setVisibility(View.GONE);
        } else {
            holder.useType.setVisibility(View.VISIBLE);
        }
        if(holder.carType.getText().equals("")){
            holder.carType.setVisibility(View.GONE);
        } else {
            holder.carType.setVisibility(View.VISIBLE);
        }
        // Only an is_return value whose string form is exactly "1" shows the round-trip label;
        // anything else, including null, hides it.
        if(("" + orders.get(position).getIs_return()).equals("1")){//判断是否往返
            holder.isReturn.setText("往返");
            holder.isReturn.setVisibility(View.VISIBLE);
        }else{
            holder.isReturn.setVisibility(View.GONE);
        }

        // Maps order_state codes 1 to 12 and 41 to a status label and color, and every branch
        // hides the use-car and continue buttons. Codes 3 and 5 upward are shown in red, while 1,
        // 2 and 4 use the pass color, and 2 and 4 share one label. A code outside this set leaves
        // the label and color the recycled row last had.
        if(("" + orders.get(position).getOrder_state()).equals("1")){
            holder.orderState.setText("待审核");
            holder.orderState.setTextColor(context.getResources().getColor(R.color.color_text_checkpass));
            holder.useCarButton.setVisibility(View.GONE);
            holder.continueButton.setVisibility(View.GONE);
        }else if(("" + orders.get(position).getOrder_state()).equals("2")){
            holder.orderState.setText("已批准");
            holder.orderState.setTextColor(context.getResources().getColor(R.color.color_text_checkpass));
            holder.useCarButton.setVisibility(View.GONE);
            holder.continueButton.setVisibility(View.GONE);
        }else if(("" + orders.get(position).getOrder_state()).equals("3")){
            holder.orderState.setText("被驳回");
            holder.orderState.setTextColor(context.getResources().getColor(R.color.color_red));
            holder.useCarButton.setVisibility(View.GONE);
            holder.continueButton.setVisibility(View.GONE);
        }else if(("" + orders.get(position).getOrder_state()).equals("4")){
            holder.orderState.setText("已批准");
            holder.orderState.setTextColor(context.getResources().getColor(R.color.color_text_checkpass));
            holder.useCarButton.setVisibility(View.GONE);
            holder.continueButton.setVisibility(View.GONE);

        }else if(("" + orders.get(position).getOrder_state()).equals("5")){
            
            holder.orderState.setText("已派车");
            holder.orderState.setTextColor(context.getResources().getColor(R.color.color_red));
            holder.useCarButton.setVisibility(View.GONE);
            holder.continueButton.setVisibility(View.GONE);
        }else if(("" + orders.get(position).getOrder_state()).equals("6")){
            holder.orderState.setText("接驾中");
            holder.orderState.setTextColor(context.getResources().getColor(R.color.color_red));
            holder.useCarButton.setVisibility(View.GONE);
            holder.continueButton.setVisibility(View.GONE);
        }else if(("" + orders.get(position).getOrder_state()).equals("7")){
            holder.orderState.setText("已到达出发地");
            holder.orderState.setTextColor(context.getResources().getColor(R.color.color_red));
            holder.useCarButton.setVisibility(View.GONE);
            holder.continueButton.setVisibility(View.GONE);

            // State 7 is relabelled as driving once go_time is set. Any non-empty go_time shows
            // 行驶中, while null or empty keeps the arrived-at-start label.
            if(orders.get(position).getGo_time() != null && !orders.get(position).getGo_time().equals("")){
                holder.orderState.setText("行驶中");
            }
        }else if(("" + orders.get(position).getOrder_state()).equals("8")){
            holder.orderState.setText("已到达目的地");
            holder.orderState.setTextColor(context.getResources().getColor(R.color.color_red));
            holder.useCarButton.setVisibility(View.GONE);
            holder.continueButton.setVisibility(View.GONE);
        }else if(("" + orders.get(position).getOrder_state()).equals("9")){
            holder.orderState.setText("待支付");
            holder.orderState.setTextColor(context.getResources().getColor(R.color.color_red));
            holder.useCarButton.setVisibility(View.GONE);
            holder.continueButton.setVisibility(View.GONE);
        }else if(("" + orders.get(position).getOrder_state()).equals("11")){
            holder.orderState.setText("已完成");
            holder.orderState.setTextColor(context.getResources().getColor(R.color.color_red));
            holder.useCarButton.setVisibility(View.GONE);
            holder.continueButton.setVisibility(View.GONE);
        }else if(orders.get(position).getOrder_state().equals("12")){
            holder.orderState.setText("已取消");
            holder.orderState.setTextColor(context.getResources().getColor(R.color.color_red));
            holder.useCarButton.setVisibility(View.GONE);
            holder.continueButton.setVisibility(View.GONE);
        }else if(("" + orders.get(position).getOrder_state()).equals("10")){
            holder.orderState.setText("待评价");
            holder.orderState.setTextColor(context.getResources().getColor(R.color.color_red));
            holder.useCarButton.setVisibility(View.GONE);
            holder.continueButton.setVisibility(View.GONE);
        }else if(("" + orders.get(position).getOrder_state()).equals("41")){
            holder.orderState.setText("已免单");
            holder.orderState.setTextColor(context.getResources().getColor(R.color.color_red));
            holder.useCarButton.setVisibility(View.GONE);
            holder.continueButton.setVisibility(View.GONE);
        }
        // Plan time and both addresses are converted with "" +, so a null value is displayed as
        // the text "null".
        holder.planTime.setText("" + orders.get(position).getPlan_time());
        holder.fromAddress.setText("" + orders.get(position).getFrom_addr());
        holder.toAddress.setText("" + orders.get(position).getTo_addr());
        // Built as 包车 + hours + 小时, so 4 hours displays as 包车4小时.
        holder.charteredHours.setText("包车" + orders.get(position).getChartered_hour() + "小时");
        //包车是消失
        if(("" + orders.get(position).getBooking_type()).equals("1")){
            // booking_type "1" shows the end-address row and hides the chartered hours. Any other
            // value, including null, does the reverse.
            holder.charteredHours.setVisibility(View.GONE);
            holder.linearAddEnd.setVisibility(View.VISIBLE);
        }else{
            holder.charteredHours.setVisibility(View.VISIBLE);
            holder.linearAddEnd.setVisibility(View.GONE);
        }
        //继续呼车
        if(CommonUtil.isOver30Minutes("" + orders.get(position).getPlan_time()) || Integer.valueOf("" + orders.get(position).getOrder_state()) >= 8){
            holder.continueButton.setVisibility(View.GONE);
        }else{
            holder.continueButton.setVisibility(View.GONE);
        }

        holder.useCarButton.setOnClickListener(new View.OnClickListener() {//用车
            @Override
            public void onClick(View v) {

            }
        });

        // A new listener is attached on every bind, so a recycled row never keeps the previous
        // order's listener. It captures position and reads orders only when clicked, so after
        // updateOrders it reads the new list at that index.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = null;
                // States 1, 2, 3 and 12 open OrderDetailCheckActivity, and 11 and 41 open
                // OrderDetailOverActivity. Every other state, for example 9, opens
                // UseCarActivityNew.
                if(("" + orders.get(position).getOrder_state()).equals("1") ||
                        ("" + orders.get(position).getOrder_state()).equals("2") ||
                        ("" + orders.get(position).getOrder_state()).equals("3") ||
                        ("" + orders.get(position).getOrder_state()).equals("12")){
                    intent = new Intent(context, OrderDetailCheckActivity.class);
                    LogUtil.logError("OrderDetailCheckActivity");
                }else if(("" + orders.get(position).getOrder_state()).equals("11")
                        || ("" + orders.get(position).getOrder_state()).equals("41")){
                    intent = new Intent(context, OrderDetailOverActivity.class);
                    LogUtil.logError("OrderDetailOverActivity");
                }else{
                    intent = new Intent(context, UseCarActivityNew.class);
                    LogUtil.logError("UseCarActivityNew");
                }
                if(intent != null){
                    Bundle bundle = new Bundle();
                    // The order travels under key_object_myorder.
                    bundle.putSerializable("key_object_myorder", orders.get(position));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches one row's child views so rebinding skips findViewById. Its fields are filled once, in
     * getView, when the row is inflated.
     */
    class ViewHolder{
        private  TextView bookingType;
        private  TextView useType;
        private  TextView carType;
        private  TextView orderState;
        private  TextView planTime;
        private  TextView fromAddress;
        private  TextView toAddress;
        private  TextView charteredHours;
        private  TextView useCarButton;
        private  TextView isReturn;
        private  LinearLayout linearAddEnd;
        private  TextView continueButton;
        private  TextView useCarName;
        private TextView orderId;
    }

    /**
     * Replaces the list reference rather than copying it. notifyDataSetChanged then makes the list
     * call getCount and getView again with the new data.
     */
    public void updateOrders(List<MyOrder> orders){
        this.orders = orders;
        notifyDataSetChanged();
    }
}
