/*
 * Loads the passenger's quota figures once on create and shows them as currency text. onCreate
 * binds the views, makes the back button finish the screen, and sends the quota request. After
 * that, on Lollipop and later, it makes the status bar translucent and sizes a padding image to
 * the status-bar height. Each numeric string in the reply is parsed leniently and rounded to two
 * places, and each remainder is total minus used. Every figure is shown through formatCurrency.
 */
package com.syvevel.passenger.wallet;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvevel.passenger.R;
import com.syvevel.passenger.activity.ext.BottomActivity;
import com.syvevel.passenger.bean.Wallet;
import com.syvevel.passenger.common.helper.UserManager;
import com.syvevel.passenger.common.util.CommonUtil;
import com.syvevel.passenger.net.ApiClient;
import com.syvevel.passenger.net.JsonResponseParser;
import com.syvevel.passenger.net.RequestSender;
import com.syvevel.passenger.net.ResponseCallback;
import com.syvevel.passenger.net.ResponseParser;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shows total and remaining amounts for the public and union quotas. They load once on create and
 * again when a screen started for a result returns RESULT_OK.
 */
public class QuotaActivity extends BottomActivity{

	private TextView payRecordLink;
	private ImageView backButton;
	private TextView titleView;

	private TextView totalUnionQuotaView;
	private TextView surplusUnionQuotaView;
	private TextView totalPublicQuotaView;
	private TextView surplusPublicQuotaView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quota);
		initQuotaViews();
		initQuotaListeners();
		loadQuota();
		// The status-bar setup sits in a try block, so any failure here, such as a missing
		// image_padding view, only prints a stack trace and the quota views still work.
		try {
			/* 透明状态栏 */
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = this.getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				// The padding image gets the height from getStatusBarHeightIfSupported, which
				// reserves that space at the top now that the status bar is translucent.
				android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.getStatusBarHeightIfSupported(this));
				((ImageView) findViewById(R.id.image_padding)).setLayoutParams(layoutparams);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
    		Intent intent) {
    	super.onActivityResult(requestCode, resultCode, intent);
    	// Only RESULT_OK (what a recharge returns) triggers a reload. requestCode is not checked.
    	if(RESULT_OK ==resultCode){
			loadQuota();
        }
    }
	
	private void initQuotaViews(){
		payRecordLink = (TextView) findViewById(R.id.quota_tv_payrecord);
		backButton = (ImageView) findViewById(R.id.quota_image_left);
		titleView = (TextView)findViewById(R.id.quota_title);
		totalUnionQuotaView = (TextView) findViewById(R.id.quota_total_union);
		surplusUnionQuotaView = (TextView) findViewById(R.id.quota_surplus_union);
		totalPublicQuotaView = (TextView) findViewById(R.id.quota_total_public);
		surplusPublicQuotaView = (TextView) findViewById(R.id.quota_surplus_public);
	}
	
	private void initQuotaListeners() {
		
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
    //请求额度信息
	private void loadQuota(){
		// Only the token is sent. The reply is parsed into a Wallet, and only onSuccess is
		// overridden, so failures get the base callback's handling.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ptoken", "" + UserManager.getInstance().getPtoken());
		ResponseParser parser = new JsonResponseParser<Wallet>(Wallet.class);
		RequestSender sender = new ApiClient(QuotaActivity.this, parser);
		sender.sendRequest("https://api.rideapp.example/api/passenger/getUserQuote", new JSONObject(params), new ResponseCallback<Wallet>(){
			@Override
			public void onSuccess(Wallet data) {
				// Each total goes through parseQuota before formatting, so a missing or
				// non-numeric quota field shows as "¥ 0.00" instead of failing.
				totalPublicQuotaView.setText(formatCurrency(Double.valueOf(parseQuota(data.getQuota()))));
				// The remainder subtracts the two rounded values, turns the result back into a
				// string and parses it again to round off double noise. For example, quota "500"
				// and used "120.5" give 379.5, shown as "¥ 379.50".
				surplusPublicQuotaView.setText(formatCurrency(Double.valueOf(parseQuota(String.valueOf(parseQuota(data.getQuota())-parseQuota(data.getUsed_quota()))))));	
				
				totalUnionQuotaView.setText(formatCurrency(Double.valueOf(parseQuota(data.getUnit_quota()))));
				surplusUnionQuotaView.setText(formatCurrency(Double.valueOf(parseQuota(String.valueOf(parseQuota(data.getUnit_quota())-parseQuota(data.getUsed_unit_quota()))))));
				
			}
		});
	}
	
	/**
	 * The pattern "0.00" always keeps two decimals and adds no grouping, so 1234.5 becomes "¥
	 * 1234.50". Rounding uses DecimalFormat's default HALF_EVEN mode.
	 */
	private static String formatCurrency(Double price) {
		DecimalFormat format = new DecimalFormat("0.00");
		return joinText("¥ ", format.format(price));
	}
	
	/**
	 * Appends String.valueOf of each argument in order, so a null argument becomes the text
	 * "null".
	 */
	protected static String joinText(Object... texts) {
		StringBuilder builder = new StringBuilder();

		for (Object text : texts) {
			builder.append(String.valueOf(text));
		}

		return builder.toString();
	}
	
	//解析金额，失败按0处理，保留两位小数
	private double parseQuota(String text) {
		// Double.valueOf throws NullPointerException for null text and NumberFormatException for
		// text such as "abc". Both are swallowed, so the method returns 0 in either case, and the
		// two-place rounding is left to CommonUtil.roundDouble.
		double value = 0;
		
		try {
			value = Double.valueOf(text);
		} catch (Exception e) {
		}
		return CommonUtil.roundDouble(Double.valueOf(value), 2);
	}
}
