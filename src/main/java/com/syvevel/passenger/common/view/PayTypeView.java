/*
 * A compound view that lets the user pick one of three payment modes, each shown as a row with a
 * check icon. Tapping a row, or calling setSelect, does the same steps: it checks that row's icon,
 * unchecks the other two, hides the whole view, stores a numeric type and its label, and reports
 * both to the registered PayTypeListener. setLayoutVisibility decides which rows are offered, and
 * getType reads back the last choice.
 */
package com.syvevel.passenger.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syvevel.passenger.R;

public class PayTypeView extends LinearLayout{
	/**
	 * The icons show the check state, while the layouts are the tap targets and are the ones shown
	 * or hidden by setLayoutVisibility.
	 */
	private ImageView financeImage,unitImage,haveImage;
	private LinearLayout financeLayout,unitLayout,haveLayout;
	private View rootView;
	private PayTypeListener payTypeListener;
	/**
	 * Last chosen mode, which is 1, 2 or 4. It starts at 2, so getType returns 2 until a row is
	 * tapped or setSelect is called.
	 */
	private int type=2;
	/**
	 * Label sent with the type. It stays empty until the first selection.
	 */
	private String typeName = "";
	public PayTypeView(Context context) {
		super(context);
		initView(context);
	}
	public PayTypeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context){
		// Inflating with this as the root attaches the layout's rows directly under this
		// LinearLayout, so the findViewById calls below can reach them.
		rootView = LayoutInflater.from(context).inflate(R.layout.view_paytype, this);
		financeImage = (ImageView)findViewById(R.id.image_finance);
		unitImage = (ImageView)findViewById(R.id.image_unit);
		haveImage = (ImageView)findViewById(R.id.image_have);
		financeLayout = (LinearLayout) findViewById(R.id.linear_finance);
		unitLayout = (LinearLayout) findViewById(R.id.linear_unit);
		haveLayout = (LinearLayout) findViewById(R.id.linear_have);
		// All three row handlers follow the same order: update the icons, hide this view, record
		// the type and label, then notify. As a result, the listener sees the view already gone
		// and getType already returning the new value.
		haveLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				haveImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_checked));
				unitImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_nocheck));
				financeImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_nocheck));
				PayTypeView.this.setVisibility(View.GONE);
				type = 4;
				typeName = "自有用车";
				// The listener is optional. Without one, the choice is only kept in type and
				// typeName.
				if(null!=payTypeListener){
					payTypeListener.onPayTypeSelected(type, typeName);
				}
			}
		});
		financeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				financeImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_checked));
				unitImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_nocheck));
				haveImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_nocheck));
				PayTypeView.this.setVisibility(View.GONE);
				type = 2;
				typeName = "公务支付";
				if(null!=payTypeListener){
					payTypeListener.onPayTypeSelected(type, typeName);
				}
			}
		});
		unitLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				unitImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_checked));
				financeImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_nocheck));
				haveImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_nocheck));
				PayTypeView.this.setVisibility(View.GONE);
				type = 1;
				typeName = "统付支付";
				if(null!=payTypeListener){
					payTypeListener.onPayTypeSelected(type, typeName);
				}
			}
		});
	}
	
	/**
	 * Only one listener is kept. A later call replaces it, and passing null stops the callbacks.
	 */
	public void setPayTypeListener(PayTypeListener payTypeListener){
		this.payTypeListener=payTypeListener;
	}
	public int getType(){
		return type;
	}
	public interface PayTypeListener{
		public void onPayTypeSelected(int type, String typeName);
	}
	/**
	 * Chooses which rows are offered: 1 shows only unitLayout, 2 only financeLayout, and 3 both.
	 * haveLayout is hidden in all three cases, and any other value leaves every row's visibility
	 * untouched.
	 */
	public void setLayoutVisibility(int type){
		if(type==1){
			financeLayout.setVisibility(View.GONE);
			unitLayout.setVisibility(View.VISIBLE);
			haveLayout.setVisibility(View.GONE);
		}
		else if(type==2){
			financeLayout.setVisibility(View.VISIBLE);
			unitLayout.setVisibility(View.GONE);
			haveLayout.setVisibility(View.GONE);
		}
		else if(type==3){
			financeLayout.setVisibility(View.VISIBLE);
			unitLayout.setVisibility(View.VISIBLE);
			haveLayout.setVisibility(View.GONE);
		}
		
	}
	/**
	 * Applies a selection from code exactly as a tap would, including hiding the view and calling
	 * the listener. The values 1 and 2 map to themselves, and any other value, such as 0 or 3,
	 * falls through to type 4.
	 */
	public void setSelect(int paytype){
		System.out.println("sdfdsdsfsdf4:"+paytype);
		if(paytype==1){
			System.out.println("sdfdsdsfsdf2");
			unitImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_checked));
			financeImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_nocheck));
			haveImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_nocheck));
			PayTypeView.this.setVisibility(View.GONE);
			type = 1;
			typeName = "统付支付";
			if(null!=payTypeListener){
				payTypeListener.onPayTypeSelected(type, typeName);
			}
		}
		else if(paytype==2){
			System.out.println("sdfdsdsfsdf3");
			financeImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_checked));
			unitImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_nocheck));
			haveImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_nocheck));
			PayTypeView.this.setVisibility(View.GONE);
			type = 2;
			typeName = "公务支付";
			if(null!=payTypeListener){
				payTypeListener.onPayTypeSelected(type, typeName);
			}
		}
		else{
			System.out.println("sdfdsdsfsdf3");
			haveImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_checked));
			unitImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_nocheck));
			financeImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_nocheck));
			PayTypeView.this.setVisibility(View.GONE);
			type = 4;
			typeName = "自有用车";
			if(null!=payTypeListener){
				payTypeListener.onPayTypeSelected(type, typeName);
			}
		}
	}
	
}
