/*
 * Lists the passenger's recharge records. onCreate binds a RechargeRecordAdapter to the list view
 * and sends one request to the same trading-detail endpoint the payment list uses, but with type
 * fixed to "5". On success the parsed PayRecord list goes to the adapter. There is no filtering,
 * because the right-text handler only calls the base implementation.
 */
package com.syvevel.passenger.wallet;

import android.os.Bundle;
import android.widget.ListView;

import com.syvevel.passenger.R;
import com.syvevel.passenger.activity.ext.BaseActivity;
import com.syvevel.passenger.bean.PayRecord;
import com.syvevel.passenger.bean.Result;
import com.syvevel.passenger.common.helper.UserManager;
import com.syvevel.passenger.net.ApiClient;
import com.syvevel.passenger.net.JsonResponseParser;
import com.syvevel.passenger.net.RequestSender;
import com.syvevel.passenger.net.ResponseCallback;
import com.syvevel.passenger.net.ResponseParser;
import com.syvevel.passenger.wallet.adapter.RechargeRecordAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RechargeRecordActivity extends BaseActivity {
	private RechargeRecordAdapter adapter;
	private ListView listView;
	@Override
	public void onRightTextClick() {
		super.onRightTextClick();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rechargerecord);
		setTitleBarText("充值记录");
		initListView();
		loadRecords();
	}

	private void initListView(){
		listView =(ListView) findViewById(R.id.lv_rechargerecord);
		adapter = new RechargeRecordAdapter(this);
		listView.setAdapter(adapter);
	}
	
	private void loadRecords(){
			
		requestRechargeRecords();
			
	}

	private void requestRechargeRecords() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ptoken", "" + UserManager.getInstance().getPtoken());
		// The type is a constant here, unlike PayRecordActivity, where the filter dialog chooses
		// it.
		params.put("type", "5");
	
		// Records parse into PayRecord, the same bean the payment list uses; only the adapter
		// differs.
		ResponseParser parser = new JsonResponseParser<PayRecord>(PayRecord.class);
		RequestSender sender = new ApiClient(this, parser);
		sender.sendRequest("https://api.rideapp.example/api/passenger/trading_detail", new JSONObject(params), new ResponseCallback<List<PayRecord>>(){

			@Override
			public void onSuccess(List<PayRecord> data) {

				// Runs only after a successful parse. On any other outcome this code leaves the
				// adapter untouched, and onResult defers to the base callback.
				adapter.setRecords(data);
			}
			
			@Override
			public void onResult(Result result) {
				super.onResult(result);
			}
		});
	}
}
