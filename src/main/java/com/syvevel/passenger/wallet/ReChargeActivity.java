/*
 * Lets the passenger choose a recharge amount and pay it through the WeChat SDK. The amount is
 * held both in the amount field and in the text input. The +/- buttons write amount into the
 * input, a text watcher parses edits back into amount, and hiding the keyboard resets blank or
 * sub-100 input to 100. Tapping next posts the entered text as an order, builds a PayReq from the
 * reply and sends it through an IWXAPI registered with the reply's appid. Responses reach onResp
 * through handleIntent: success returns RESULT_OK and finishes, and any other code shows a toast
 * and finishes.
 */
package com.syvevel.passenger.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvevel.passenger.R;
import com.syvevel.passenger.activity.ext.BottomActivity;
import com.syvevel.passenger.bean.Result;
import com.syvevel.passenger.common.helper.UserManager;
import com.syvevel.passenger.common.util.CommonUtil;
import com.syvevel.passenger.common.util.KeyboardObserver;
import com.syvevel.passenger.common.util.LogUtil;
import com.syvevel.passenger.common.util.ToastUtil;
import com.torvira.common.view.dialog.LoadingDialog;
import com.syvevel.passenger.net.ApiClient;
import com.syvevel.passenger.net.JsonResponseParser;
import com.syvevel.passenger.net.RequestSender;
import com.syvevel.passenger.net.ResponseCallback;
import com.syvevel.passenger.net.ResponseParser;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is its own click listener for all five views and its own SDK event handler, so
 * onClick is entered from the views and onResp from handleIntent.
 */
public class ReChargeActivity extends BottomActivity implements View.OnClickListener,IWXAPIEventHandler{
	private TextView recordLink;
	private ImageView backButton;
	private TextView nextButton;
	private EditText moneyInput;
	private KeyboardObserver inputWatcher;
	private ImageView subButton;
	private ImageView addButton;
	
	/**
	 * Whole-unit amount kept in step with the input by the buttons and the text watcher. It starts
	 * at 100, the same minimum the keyboard-hide check enforces.
	 */
	private int amount = 100;
	/**
	 * Set when a recharge starts and blocks the +/- buttons. It is cleared in onResume, on an
	 * unusable order reply, on a failed payment response and after success.
	 */
	private boolean paying;
	
	/**
	 * Outcome of the last pay response: 1 for errCode 0, 0 for errCode -2, and -1 for any other
	 * code.
	 */
	private int payResult ;
	

	/**
	 * IWXAPI 是第三方app和微信通信的openapi接口
	 */
	private IWXAPI wxApi;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_left:
			finish();
			break;
		case R.id.tv_rechargerecord:
			startActivity(new Intent(this, RechargeRecordActivity.class));
			break;
		case R.id.image_sub:
			//减法
			if(amount != 100 && !paying){
				// Steps down toward the floor of 100: 150 or 50 becomes 100 and 350 becomes 250.
				// At exactly 100 the button does nothing.
				if(amount<200){
					amount=100;
				}else{
					
					amount -= 100;
				}
				
				moneyInput.setText("" + amount);
			}
			break;
		case R.id.image_add:
			//加法
			if(!paying){
				amount += 100;
				
				moneyInput.setText("" + amount);
			}
			break;

		case R.id.tv_next:
			// 充值
			if(!CommonUtil.isStringEmpty(""+moneyInput.getText())){
				paying = true;
				requestRecharge(moneyInput.getText().toString().trim()+"");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		wxApi.handleIntent(intent, ReChargeActivity.this);
	}

	@Override
	public void onReq(BaseReq arg0) {

	}

	/**
	 * 微信返回的结果将回调到onResp方法
	 */
	@Override
	public void onResp(BaseResp resp) {
		// Logs the error string for every response, whatever its type.
		LogUtil.logErrorTagged("ReChargeActivity", "onResp: ==================" + resp.errStr);
		// Only pay responses are handled. The two failure branches clear paying and finish without
		// setResult, so the caller gets RESULT_CANCELED and does not reload. errCode -2 shows its
		// numeric code as the toast.
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX ){
			if (resp.errCode == 0) {//支付成功
				payResult = 1;
				requestOrderList();
			}else if(resp.errCode == -2){
				paying = false;
				ToastUtil.showToast(""+String.valueOf(resp.errCode));
				payResult = 0;
				finish();
			}else {
				paying = false;
				ToastUtil.showToast("支付签名错误或appID未注册");
				payResult = -1;
				finish();
			}
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears paying each time the screen returns to the foreground, for example after another
		// activity covered it, so the +/- buttons work again.
		paying = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_recharge);

		initRechargeViews();
		setupListeners();
		
		
		// Same translucent-status-bar setup as the wallet screens; a failure only prints a stack
		// trace.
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

	/**
	 * All five clickable views share this activity as their listener, and onClick tells them apart
	 * by view id.
	 */
	private void initRechargeViews() {
		recordLink = (TextView) findViewById(R.id.tv_rechargerecord);
		backButton = (ImageView) findViewById(R.id.image_left);
		nextButton = (TextView) findViewById(R.id.tv_next);
		moneyInput = (EditText) findViewById(R.id.tv_money);
		subButton = (ImageView) findViewById(R.id.image_sub);
		addButton = (ImageView) findViewById(R.id.image_add);

		recordLink.setOnClickListener(this);
		backButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		subButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		
	}

	private void setupListeners() {
		moneyInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
				// Blank text leaves amount unchanged. Other text goes through Integer.parseInt, so
				// the input must hold a whole number; for example, "300" sets amount to 300.
				if(!s.toString().trim().equals("")){
					amount = Integer.parseInt(s.toString().trim());
					
				}
				
			}
			
		});
			
		// Watches the root recharge layout for keyboard visibility, and only the hide event acts.
		inputWatcher = new KeyboardObserver(findViewById(R.id.linear_recharge));
		inputWatcher.addListener(new KeyboardObserver.OnKeyboardVisibilityListener() {

			@Override
			public void onKeyboardShown(int keyboardHeight) {
			}
			
			@Override
			public void onKeyboardHidden() {
				// When the keyboard hides, empty input or a value below 100, such as "50" or
				// "99.5", is replaced with "100" along with a minimum-recharge toast. That setText
				// also runs the watcher, which resets amount to 100.
				if(moneyInput.getText().toString().equals("")){
					moneyInput.setText("100");
					ToastUtil.showToast("最低100起充！");
				}else if(Double.parseDouble(moneyInput.getText().toString().trim())<100){
					moneyInput.setText("100");
					ToastUtil.showToast("最低100起充！");
				}
			}
		});
	}

	//生成下单，获取服务器支付参数，然后调起微信支付页面。
	private void requestRecharge(String possible) {
		// The order carries the token, the logged-in passenger and user ids, and the amount text
		// exactly as passed in.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ptoken", "" + UserManager.getInstance().getPtoken());
		params.put("passenger_id", "" + UserManager.getInstance().getLoginUserInfo().getPassenger_id());
		params.put("user_id", "" + UserManager.getInstance().getLoginUserInfo().getUser_id());
		params.put("money", possible + "");
		
		// The reply is requested as a String with setDecodeData(false) set before the client is
		// built, and onSuccess parses that string as JSON itself.
		ResponseParser parser = new JsonResponseParser<String>(String.class);
		parser.setDecodeData(false);
		RequestSender sender = new ApiClient(this, parser);
		// Whichever of onSuccess or onResult runs dismisses this dialog.
		final LoadingDialog loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		sender.sendRequest("https://api.rideapp.example/api/passenger/wallet_recharge", new JSONObject(params), new ResponseCallback<String>(){

			@Override
			public void onSuccess(String data) {
				loadingDialog.dismiss();
				//接收服务器返回的订单信息
				try {
					JSONObject jsonObject=new JSONObject(data);
					// All payment fields come from the "data" object. If it is absent, the
					// exception ends the block before any request reaches the SDK, and the
					// catch clears paying and says so.
					JSONObject jsonObject1 = jsonObject.optJSONObject("data");
					String appId = jsonObject1.optString("appid");
					String partnerId = jsonObject1.optString("partnerid");
					String prepayId = jsonObject1.optString("prepayid");
					String packageValue = jsonObject1.optString("package");
					String nonceStr = jsonObject1.optString("noncestr");
					String timeStamp = jsonObject1.optString("timestamp");
					String sign = jsonObject1.optString("sign");
					//用服务器返回的appid注册，由微信完成支付
					wxApi = WXAPIFactory.createWXAPI(ReChargeActivity.this ,appId,true);
					wxApi.registerApp(appId);
					wxApi.handleIntent(getIntent(), ReChargeActivity.this);
					
					//开始支付
					PayReq payReq = new PayReq();
					payReq.appId = appId;
					payReq.partnerId = partnerId;
					payReq.prepayId = prepayId;
					payReq.packageValue = packageValue;
					payReq.nonceStr = nonceStr;
					payReq.timeStamp = timeStamp;
					payReq.sign = sign;
					wxApi.sendReq(payReq);
				} catch (Exception e) {
					paying = false;
					ToastUtil.showToast("充值失败");
				}

			}
			
			@Override
			public void onResult(Result result) {
				// Dismisses the loading dialog on this path too, then defers to the base handling.
				loadingDialog.dismiss();
				super.onResult(result);
			}
		});
	}
	
	//支付成功，返回结果并关闭页面
	public void requestOrderList(){
		// RESULT_OK is what makes the wallet screen reload. finish() only schedules the close, so
		// the reset of paying after it still runs.
		setResult(Activity.RESULT_OK);
		finish();
		paying = false;
	}
	
}
