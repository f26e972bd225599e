/*
 * Lists the passenger's payment records and lets the user filter them by payment type. onCreate
 * binds an adapter to the list and fetches records for the starting type. The right-hand "筛选" text
 * opens a dialog, and each choice there replaces the type and fetches again. Every fetch posts the
 * stored token and the current type to the trading-detail endpoint and passes the parsed list to
 * the adapter.
 */
package com.syvevel.passenger.wallet;

import android.os.Bundle;
import android.view.Display;
import android.widget.ListView;

import com.syvevel.passenger.R;
import com.syvevel.passenger.activity.ext.BaseActivity;
import com.syvevel.passenger.bean.PayRecord;
import com.syvevel.passenger.bean.Result;
import com.syvevel.passenger.common.helper.UserManager;
import com.torvira.common.view.dialog.PayTypeDialog;
import com.syvevel.passenger.net.ApiClient;
import com.syvevel.passenger.net.JsonResponseParser;
import com.syvevel.passenger.net.RequestSender;
import com.syvevel.passenger.net.ResponseCallback;
import com.syvevel.passenger.net.ResponseParser;
import com.syvevel.passenger.wallet.adapter.PayRecordAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PayRecordActivity extends BaseActivity {
	private PayRecordAdapter adapter;
	private ListView listView;
	/**
	 * Sent as the request's type value. It starts at 9 and is overwritten by each selection the
	 * filter dialog reports.
	 */
	private int type = 9;
	
	@Override
	public void onRightTextClick() {
		super.onRightTextClick();
		
		// Each click builds a new dialog. Its selection overwrites type and then reloads the list,
		// in that order, so the request carries the new filter.
		PayTypeDialog payTypeDialog = new PayTypeDialog(this);
		payTypeDialog.show();
		payTypeDialog.setListener(new PayTypeDialog.OnPayTypeSelectListener() {
			
			@Override
			public void onSelect(int payType) {
				type = payType;
				requestPayRecords();
			}
		});
		 
		// Stretches the dialog window to the full display width by changing its layout attributes
		// after show().
		Display d = getWindowManager().getDefaultDisplay();  
		   android.view.WindowManager.LayoutParams p = payTypeDialog.getWindow().getAttributes();  
		   p.width = d.getWidth();  
		   payTypeDialog.getWindow().setAttributes(p); 
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payrecord);
		setTitleBarText("支付记录");
		setRightText("筛选");
		initListView();
		loadRecords();
	}

	
	private void initListView(){
		
		listView =(ListView) findViewById(R.id.lv_payrecord);
		adapter = new PayRecordAdapter(this);
		
		listView.setAdapter(adapter);

	
	}
	
	private void loadRecords(){
			
		requestPayRecords();
			
	}

	/**
	 * Reads type at call time, so calling it again after a selection fetches the filtered list.
	 * The adapter receives records only in onSuccess.
	 */
	private void requestPayRecords(){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ptoken", "" + UserManager.getInstance().getPtoken());
		params.put("type", ""+type);
		
		ResponseParser parser = new JsonResponseParser<PayRecord>(PayRecord.class);
		RequestSender sender = new ApiClient(this, parser);
		sender.sendRequest("https://api.rideapp.example/api/passenger/trading_detail", new JSONObject(params), 
		new ResponseCallback<List<PayRecord>>(){

			@Override
			public void onSuccess(List<PayRecord> data) {

				adapter.setRecords(data);
			}
			
			@Override
			public void onResult(Result result) {
				super.onResult(result);
			}
		});
	}
}
