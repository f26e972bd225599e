/*
 * List adapter for orders awaiting approval. Each row shows one order's details and a radio-style
 * select icon, and tapping the row opens CheckOrderDetailActivity in mode "1" with request code
 * 421. Selection lives in each MyOrder's select flag: tapping an icon clears the flag on every
 * order, sets it on that row's order, and redraws the list. getSelectedOrderId reads the flag
 * back, and setOrders swaps in a new list.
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
 * 审核列表适配器
 */
public class CheckOrderAdapter extends BaseAdapter {

	/**
	 * Row taps cast this to Activity so they can call startActivityForResult; an adapter built
	 * with any other kind of Context cannot open the detail page.
	 */
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Starts empty, so getCount is 0 until setOrders is called.
	 */
	private List<MyOrder> orders;

	public CheckOrderAdapter(Context context) {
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
	 * Holds each row's looked-up views; it is stored as the row's tag so a recycled row skips the
	 * findViewById calls.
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
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means a fresh row is inflated and its holder is built; otherwise the
		// holder stored in the tag is reused.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.item_check, null);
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
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Both branches set the icon because a recycled row still shows whatever the previous
		// order left there; the visibility checks below set both states for the same reason.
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
		if((""+orders.get(position).getIs_return()).equals("1")){
			holder.isReturnView.setText("往返");
			holder.isReturnView.setVisibility(View.VISIBLE);
		}
		else{
			holder.isReturnView.setVisibility(View.GONE);
		}
		// Use-type and car-type labels are hidden when the dictionary lookups give empty text.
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
		// In this row layout the booking type toggles the chartered-hours text itself, not a
		// surrounding layout; type "1" shows the destination row instead.
		if((""+orders.get(position).getBooking_type()).equals("1")){
			holder.charteredView.setVisibility(View.GONE);
			holder.addEndLayout.setVisibility(View.VISIBLE);
		}
		else{
			holder.charteredView.setVisibility(View.VISIBLE);
			holder.addEndLayout.setVisibility(View.GONE);
		}
		holder.costView.setText("约￥ "+orders.get(position).getPre_fee());
		// Pay type "1" and "2" have their own labels; every other value gets the third label.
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
					// This list always opens the detail page in mode "1", which shows the approve
					// and reject buttons.
					extras.putString("key_acitvity_type", 1+"");
					intent.putExtras(extras);
					((Activity) context).startActivityForResult(intent, 421);
				}
			}
		});
		
		//选择按钮监听
		holder.selectImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Enforces a single selection. For example, with three orders and row 0 selected,
				// tapping row 2 clears all three flags, sets row 2's, and notifyDataSetChanged
				// redraws both icons.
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
	 * Keeps the caller's list object itself, so select flags set here are visible to the caller
	 * and vice versa.
	 */
	public void setOrders(List<MyOrder> orders) {
		this.orders = orders;
		notifyDataSetChanged();
	}
	
	/**
	 * 获取选择的那项的id
	 */
	public String getSelectedOrderId(){
		// Returns the id of the first selected order, or "" when none is selected.
		for(MyOrder order:orders){
			if(order.isSelect()){
				return order.getOrder_id()+"";
			}
		}
		return "";
	}

}
