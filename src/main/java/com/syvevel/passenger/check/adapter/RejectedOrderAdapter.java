/*
 * List adapter for orders in the review screens. It binds the same order details and
 * single-selection icon as CheckOrderAdapter, and also shows the order time and, for rejected
 * orders, the rejection note. orderType is set together with the list in setOrders. It decides
 * whether the note row appears and is passed as the mode string when a row opens
 * CheckOrderDetailActivity with request code 421. Selection is kept in each order's select flag
 * and is cleared and set again on every icon tap.
 */
package com.syvevel.passenger.check.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvevel.passenger.R;
import com.syvevel.passenger.bean.MyOrder;
import com.syvevel.passenger.check.CheckOrderDetailActivity;
import com.syvevel.passenger.common.helper.CodeDictionary;

import java.util.ArrayList;
import java.util.List;

/**
 * 审核和已被驳回的页面订单列表适配器
 */
public class RejectedOrderAdapter extends BaseAdapter {

	/**
	 * Row taps cast this to Activity so they can call startActivityForResult.
	 */
	private Context context;
	private LayoutInflater inflater;
	private List<MyOrder> orders;
	/**
	 * List mode: 3 shows rejection notes in each row. Whatever value is set is forwarded to the
	 * detail page as its mode string. It is 0 until setOrders is first called.
	 */
	private int orderType;

	public RejectedOrderAdapter(Context context) {
		this.context = context;
		orders = new ArrayList<>();
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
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

	/**
	 * Holds each row's looked-up views, stored as the row's tag so a recycled row skips the
	 * lookups.
	 */
	class ViewHolder {
		private TextView nameView;
		private TextView phoneView;
		private TextView useTypeView;
		private TextView carTypeView;
		private TextView isReturnView;
		private TextView timeView;
		private TextView costView;
		private TextView addStartView;
		private TextView addEndView;
		private TextView charteredView;
		private TextView payTypeView;
		private ImageView selectImage;
		private LinearLayout addEndLayout;
		private TextView useExplainView;
		private TextView rejectNoteView;
		private LinearLayout rejectNoteLayout;
		private TextView orderTimeView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means a fresh row is inflated from item_checkfgm; otherwise the
		// holder stored in the tag is reused.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.item_checkfgm, null);
			holder.selectImage=(ImageView) convertView.findViewById(R.id.image_select);
			holder.nameView=(TextView) convertView.findViewById(R.id.tv_name);
			holder.phoneView=(TextView) convertView.findViewById(R.id.tv_phone);
			holder.useTypeView=(TextView) convertView.findViewById(R.id.tv_usetype);
			holder.carTypeView=(TextView) convertView.findViewById(R.id.tv_cartype);
			holder.isReturnView=(TextView) convertView.findViewById(R.id.tv_isreturn);
			holder.timeView=(TextView) convertView.findViewById(R.id.tv_time);
			holder.costView=(TextView) convertView.findViewById(R.id.tv_cost);
			holder.addStartView=(TextView) convertView.findViewById(R.id.tv_addstart);
			holder.addEndView=(TextView) convertView.findViewById(R.id.tv_addend);
			holder.charteredView=(TextView) convertView.findViewById(R.id.tv_chartered);
			holder.payTypeView=(TextView) convertView.findViewById(R.id.tv_paytype);
			holder.addEndLayout=(LinearLayout) convertView.findViewById(R.id.linear_addend);
			holder.useExplainView=(TextView) convertView.findViewById(R.id.text_use_car_explain);
			holder.rejectNoteView=(TextView) convertView.findViewById(R.id.text_reject_note);
			holder.rejectNoteLayout=(LinearLayout) convertView.findViewById(R.id.linear_reject_note);
			holder.orderTimeView=(TextView) convertView.findViewById(R.id.tv_order_time);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Both branches set the icon because a recycled row keeps the icon drawn for its previous
		// order.
		if(orders.get(position).isSelect()){
			holder.selectImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_checked));
		}
		else{
			holder.selectImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_nocheck));
		}
		holder.nameView.setText(""+orders.get(position).getPassenger_name());
		holder.phoneView.setText(""+orders.get(position).getPassenger_phone());
		holder.useTypeView.setText(""+CodeDictionary.getWorkType(""+orders.get(position).getUse_type()));
		holder.carTypeView.setText(""+CodeDictionary.getCarModel(""+orders.get(position).getCar_type()));
		holder.useExplainView.setText(orders.get(position).getUse_explain());
		holder.orderTimeView.setText(orders.get(position).getOrder_time());
		// The note row is hidden explicitly in the else branch, so a recycled row from mode 3 does
		// not carry a stale note into another mode.
		if (orderType==3) {
			holder.rejectNoteLayout.setVisibility(View.VISIBLE);
			holder.rejectNoteView.setText(orders.get(position).getReject_note());
		}
		else{
			holder.rejectNoteLayout.setVisibility(View.GONE);
		}
		if((""+orders.get(position).getIs_return()).equals("1")){
			holder.isReturnView.setText("往返");
			holder.isReturnView.setVisibility(View.VISIBLE);
		}
		else{
			holder.isReturnView.setVisibility(View.GONE);
		}
		// Empty dictionary text hides the use-type label, and the car-type label below is handled
		// the same way.
		if(holder.useTypeView.getText().equals("")){
			holder.useTypeView.setVisibility(View.GONE);
		}
		else{
			holder.useTypeView.setVisibility(View.VISIBLE);
		}
		if(holder.carTypeView.getText().equals("")){
			holder.carTypeView.setVisibility(View.GONE);
		}
		else{
			holder.carTypeView.setVisibility(View.VISIBLE);
		}
		holder.timeView.setText(""+orders.get(position).getPlan_time());
		holder.addStartView.setText(""+orders.get(position).getFrom_addr());
		holder.addEndView.setText(""+orders.get(position).getTo_addr());
		holder.charteredView.setText("包车"+orders.get(position).getChartered_hour()+"小时");
		// Booking type "1" shows the destination row and hides the chartered-hours text; any other
		// value does the reverse.
		if((""+orders.get(position).getBooking_type()).equals("1")){
			holder.charteredView.setVisibility(View.GONE);
			holder.addEndLayout.setVisibility(View.VISIBLE);
		}
		else{
			holder.charteredView.setVisibility(View.VISIBLE);
			holder.addEndLayout.setVisibility(View.GONE);
		}
		holder.costView.setText("约￥ "+orders.get(position).getPre_fee());
		// Pay type "1" and "2" have their own labels; every other value, null included, gets the
		// third label.
		if((""+orders.get(position).getPay_type()).equals("1")){
			holder.payTypeView.setText("统付支付");
		}
		else if((""+orders.get(position).getPay_type()).equals("2")){
			holder.payTypeView.setText("公务支付");
		}
		else{
			holder.payTypeView.setText("自有用车");
		}
		
		/**
		 * 点击条目跳转到详情
		 */
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,CheckOrderDetailActivity.class);
				if (intent != null) {
					Bundle extras = new Bundle();
					extras.putSerializable("key_object+myorder", orders.get(position));
					// The mode becomes text for the detail page. For example, 3 gives "3", which
					// shows the rejection note and withdraw row there, and 2 gives "2", which
					// shows only the withdraw row.
					extras.putString("key_acitvity_type", ""+orderType);
					intent.putExtras(extras);
					((Activity) context).startActivityForResult(intent, 421);
				}
			}
		});
		
		//选择按钮监听
		holder.selectImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Enforces a single selection. For example, with rows 0 and 1 where row 1 is
				// selected, tapping row 0 clears both flags, sets row 0's, and the redraw swaps
				// the icons.
				for(int i=0;i<orders.size();i++){
					orders.get(i).setSelect(false);
				}
				orders.get(position).setSelect(true);
				notifyDataSetChanged();
			}
		});
		
		
		return convertView;
	}
	

	
	/**
	 * Both fields change before the single notify, so no row is drawn with the new list under the
	 * old mode. The caller's list object is kept, so select flags changed here are visible through
	 * it.
	 */
	public void setOrders(List<MyOrder> orders,int orderType) {
		this.orders = orders;
		this.orderType=orderType;
		notifyDataSetChanged();
	}
	


}
