/*
 * Shows the wallet balance and two quota pairs, and links to the payment-record and recharge
 * screens. onCreate binds the views, wires three click handlers and calls loadWallet. After that,
 * on Lollipop and later, it applies the translucent status bar and sizes the padding image.
 * loadWallet sends a balance request and a quota request, and each callback fills only its own
 * views. Amounts are parsed leniently to two decimals, and remainders are total minus used.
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
import com.syvevel.passenger.bean.Result;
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
 * Shows the balance plus the finance and unit quotas. The recharge screen is started for a result
 * (request 700), and its RESULT_OK reloads everything.
 */
public class WalletActivity extends BottomActivity{

	private TextView payRecordLink;
	private ImageView backButton;
	private TextView rechargeButton;
	private TextView balanceView;
	private TextView financeQuotaView;
	private TextView financeBalanceView;
	private TextView unitQuotaView;
	private TextView unitBalanceView;
	/**
	 * Numeric balance from the latest balance reply, rounded to two places; the view shows its
	 * formatted copy.
	 */
	private double balance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet);
		initWalletViews();
		initWalletListeners();
		loadWallet();
		// A failure in the status-bar setup only prints a stack trace and leaves the loaded wallet
		// views in place.
		try {
			/* 透明状态栏 */
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = this.getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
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
    	// A recharge that returns RESULT_OK reloads; any other result leaves the shown values
    	// unchanged.
    	if(700 ==requestCode && RESULT_OK == resultCode){
			loadWallet();
        }
    }
	
	private void initWalletViews(){
		payRecordLink = (TextView) findViewById(R.id.tv_payrecord);
		backButton = (ImageView) findViewById(R.id.image_left);
		rechargeButton = (TextView) findViewById(R.id.tv_recharge);
		balanceView = (TextView) findViewById(R.id.tv_money);
		financeQuotaView = (TextView) findViewById(R.id.finance_quota);
		financeBalanceView = (TextView) findViewById(R.id.finance_balance);
		unitQuotaView = (TextView) findViewById(R.id.unit_quota);
		unitBalanceView = (TextView) findViewById(R.id.unit_balance);
	}
	
	private void initWalletListeners() {
		
		// Payment records open with a plain start, and only recharge is started for a result.
		payRecordLink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WalletActivity.this, PayRecordActivity.class);
				startActivity(intent);
			}
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		rechargeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WalletActivity.this, ReChargeActivity.class);
				// Request code 700 must match the check in onActivityResult, or a successful
				// recharge would not trigger a reload.
				startActivityForResult(intent, 700);
			}
		});
	}
	
    //请求钱包信息
	private void loadWallet(){
		Map<String, Object> params = new HashMap<String, Object>();
		// Both requests send only this token.
		params.put("ptoken", "" + UserManager.getInstance().getPtoken());
		ResponseParser parser = new JsonResponseParser<Wallet>(Wallet.class);
		RequestSender sender = new ApiClient(WalletActivity.this, parser);
		// Two independent requests share the same params, each with its own parser. Either may
		// finish first, and each fills only its own views.
		sender.sendRequest("https://api.rideapp.example/api/passenger/passenger_wallet", new JSONObject(params), new ResponseCallback<Wallet>(){
			@Override
			public void onSuccess(Wallet data) {
					DecimalFormat df = new DecimalFormat("0.00");
					// The balance gets a full-width ￥ prefix, unlike the ¥ on the quota screen.
					// For example, "88.5" shows as "￥ 88.50", and text that cannot be parsed shows
					// as "￥ 0.00".
					balanceView.setText("￥ "+ df.format(parseAmount(data.getBalance())));
					balance = parseAmount(data.getBalance());
			}
			@Override
			public void onResult(Result result) {
				super.onResult(result);
			}
		});
		
		new ApiClient(WalletActivity.this, new JsonResponseParser<Wallet>(Wallet.class)).sendRequest("https://api.rideapp.example/api/passenger/getUserQuote", new JSONObject(params), new ResponseCallback<Wallet>(){
			@Override
			public void onSuccess(Wallet data) {
				
					DecimalFormat df = new DecimalFormat("0.00");
					// Finance figures come from getQuota and getUsed_quota, unit figures from
					// getUnit_quota and getUsed_unit_quota.
					financeQuotaView.setText(df.format(parseAmount(data.getQuota()))+"元");
					// The remainder is subtracted, turned back into a string and parsed again,
					// which rounds it a second time. For example, quota "1000" with used "250.75"
					// shows "余额749.25元".
					financeBalanceView.setText("余额"+df.format(parseAmount(parseAmount(data.getQuota())-parseAmount(data.getUsed_quota())+""))+"元");
					unitQuotaView.setText(df.format(parseAmount(data.getUnit_quota()))+"元");
					unitBalanceView.setText("余额"+df.format(parseAmount(parseAmount(data.getUnit_quota())-parseAmount(data.getUsed_unit_quota())+""))+"元");
				
			}
		
		});
	}
	
	//解析金额，失败按0处理，保留两位小数
	private double parseAmount(String text) {
		// Null text and non-numeric text both raise exceptions that are caught, so either yields
		// 0. Any other value is rounded to two places by CommonUtil.roundDouble.
		double value = 0;
		
		try {
			value = Double.valueOf(text);
		} catch (Exception e) {
		}
		return CommonUtil.roundDouble(Double.valueOf(value), 2);
	}
}
