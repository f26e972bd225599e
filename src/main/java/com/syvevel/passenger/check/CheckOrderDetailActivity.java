/*
 * Shows one order awaiting approval and lets the approver reject it with a reason, approve it
 * after a confirmation, or withdraw an earlier decision. onCreate reads the order and a mode
 * string from the launching intent, binds the widgets, fills them and wires the buttons, then asks
 * the server for the order's current state. showOrder uses the mode to pick which sections appear:
 * "1" shows the approve/reject bar, "2" the withdraw row, and "3" the rejection note plus the
 * withdraw row. The state query can later override the withdraw row's visibility. A finished
 * approval returns result code 421 to the list that opened this page.
 */
package com.syvevel.passenger.check;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvevel.passenger.R;
import com.syvevel.passenger.activity.ext.BaseActivity;
import com.syvevel.passenger.bean.MyOrder;
import com.syvevel.passenger.bean.Result;
import com.syvevel.passenger.common.helper.CodeDictionary;
import com.syvevel.passenger.common.helper.UserManager;
import com.syvevel.passenger.common.util.CommonUtil;
import com.syvevel.passenger.common.util.ToastUtil;
import com.torvira.common.view.dialog.EditInputDialog;
import com.torvira.common.view.dialog.IosAlertDialog;
import com.syvevel.passenger.net.ApiClient;
import com.syvevel.passenger.net.JsonResponseParser;
import com.syvevel.passenger.net.ResponseCallback;
import com.syvevel.passenger.net.ResponseParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckOrderDetailActivity extends BaseActivity {
	
	/**
	 * Deserialized from the intent extras; it stays null when the intent carries no extras, and
	 * then initData fills nothing and wires no buttons.
	 */
	private MyOrder order;
	private TextView nameView;
	private TextView useTypeView;
	private TextView isReturnView;
	private TextView timeView;
	private TextView costView;
	private TextView addStartView;
	private TextView addEndView;
	private TextView charteredView;
	private TextView payTypeView;
	private LinearLayout addEndLayout;
	private LinearLayout charteredLayout;
	private LinearLayout backLayout;
	private TextView backDescView;
	private LinearLayout bottomLayout;
	private TextView yesButton;
	private TextView noButton;
	private LinearLayout withdrawLayout;
	private TextView withdrawText;
	private TextView useExplainView;
	/**
	 * These two codes are sent as order_state by submitApproval: rejection sends 3 together with
	 * the typed reason, and approval sends 2 with no reason.
	 */
	private final int approveState=2;//2:审核通过,3:驳回
	private final int rejectState=3;
	/**
	 * Mode string from the list adapter ("1", "2" or "3"); showOrder switches the visible sections
	 * on it.
	 */
	private String activityType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkorderdetail);
		setTitleBarText("订单详情");
		// The two keys read here are the same ones both list adapters write before calling
		// startActivityForResult. initViews must run before initData because showOrder writes into
		// the views that initViews looks up.
		Bundle extras=getIntent().getExtras();
		if(extras!=null){
			order=(MyOrder) extras.getSerializable("key_object+myorder");
			activityType=extras.getString("key_acitvity_type");
		}
		//初始化
		initViews();
		
		//填充内容并绑定按钮监听
		initData();
	
		//进入页面时重新获取该订单状态
		loadOrderState();
	}
	
	/**
	 * 控件初始化
	 */
	private void initViews(){
		withdrawLayout=(LinearLayout) findViewById(R.id.linear_withdraw);
		withdrawText=(TextView) findViewById(R.id.text_withdraw);
		
		
		nameView=(TextView) findViewById(R.id.tv_name);
		useTypeView=(TextView) findViewById(R.id.tv_usetype);
		isReturnView=(TextView) findViewById(R.id.tv_isreturn);
		timeView=(TextView) findViewById(R.id.tv_time);
		costView=(TextView) findViewById(R.id.tv_cost);
		addStartView=(TextView) findViewById(R.id.tv_addstart);
		addEndView=(TextView) findViewById(R.id.tv_addend);
		charteredView=(TextView) findViewById(R.id.tv_chartered);
		payTypeView=(TextView) findViewById(R.id.tv_paytype);
		addEndLayout=(LinearLayout) findViewById(R.id.linear_addend);
		charteredLayout=(LinearLayout) findViewById(R.id.linear_chartered);
	
		// backLayout holds the rejection note, and bottomLayout holds the reject and approve
		// buttons.
		backLayout=(LinearLayout) findViewById(R.id.linear_back);
		bottomLayout=(LinearLayout) findViewById(R.id.linear_bottom);
		backDescView=(TextView) findViewById(R.id.tv_backdesc);
		noButton=(TextView) findViewById(R.id.tv_no);
		yesButton=(TextView) findViewById(R.id.tv_yes);
		useExplainView= (TextView) findViewById(R.id.tv_useexplain);
		
		
	}

	/**
	 * 填充订单信息并绑定驳回、通过、撤回按钮监听
	 */
	private	void initData() {
		// All three listeners capture the order field, so they are only attached once an order has
		// been received.
		if(order!=null){
			showOrder();
			noButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Rejection asks for a reason first; the dialog's onInput hands back the typed
					// text, which becomes reject_note for state 3.
					final EditInputDialog mEditInputDialog=new EditInputDialog(CheckOrderDetailActivity.this);
					mEditInputDialog.setPositiveOnClickListener(new EditInputDialog.OnInputListener() {
						@Override
						public void onInput(String s) {
							// The order id must be non-empty before anything is sent; otherwise
							// only a toast is shown.
							if(!CommonUtil.isStringEmpty(order.getOrder_id())){
								//获得订单id，
								submitApproval(order.getOrder_id()+"", rejectState, s+"");//3驳回
							}
							else{
								ToastUtil.showToast("请选择");
							}
						}
					});
					EditText editText = new EditText(CheckOrderDetailActivity.this);
					mEditInputDialog.setView(editText);
					mEditInputDialog.show();
					mEditInputDialog.setCanceledOnTouchOutside(false);
					mEditInputDialog.setTitle("驳回");
					mEditInputDialog.setEditTitle("请输入驳回理由");
				}
			});
			
			/**
			 * 审核通过
			 */
			yesButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!CommonUtil.isStringEmpty(order.getOrder_id())){
						// Approval goes through a confirmation dialog. Only its positive button
						// submits, with an empty reason that submitApproval then leaves out of the
						// request.
						final IosAlertDialog mIosAlertDialog=new IosAlertDialog(CheckOrderDetailActivity.this);
						mIosAlertDialog.setPositiveOnClickListener(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								submitApproval(order.getOrder_id()+"", approveState, "");//2通过审核
							}
						});
						mIosAlertDialog.show();
						mIosAlertDialog.setTitle("提示");
						mIosAlertDialog.setButtonTexts("取消", "确定");
						mIosAlertDialog.setMessage("审核通过?");
					}
					else{
						ToastUtil.showToast("请选择");
					}
				}
			});
			
			/**
			 * 撤回按钮监听
			 */
			withdrawText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					withdrawApproval();
				}
			});
		}
	}
	
	/**
	 * 填充订单信息
	 */
	private void showOrder(){
		// Prefixing "" turns each getter's value into a String whatever its declared type.
		nameView.setText(""+order.getPassenger_name());
		useTypeView.setText(""+CodeDictionary.getWorkType(""+order.getUse_type()));
		useExplainView.setText(order.getUse_explain());
		// Flags are compared as text, so a numeric 1 and a string "1" both match.
		if((""+order.getIs_return()).equals("1")){
			isReturnView.setText("往返");
			isReturnView.setVisibility(View.VISIBLE);
		}
		else{
			isReturnView.setVisibility(View.GONE);
		}
		// The use-type label is hidden when the dictionary lookup yields empty text.
		if(useTypeView.getText().equals("")){
			useTypeView.setVisibility(View.GONE);
		}
		else{
			useTypeView.setVisibility(View.VISIBLE);
		}
		timeView.setText(""+order.getPlan_time());
		addStartView.setText(""+order.getFrom_addr());
		addEndView.setText(""+order.getTo_addr());
		charteredView.setText("包车"+order.getChartered_hour()+"小时");
		// Booking type "1" shows the destination row; any other value shows the chartered-hours
		// row instead.
		if((""+order.getBooking_type()).equals("1")){
			charteredLayout.setVisibility(View.GONE);
			addEndLayout.setVisibility(View.VISIBLE);
		}
		else{
			charteredLayout.setVisibility(View.VISIBLE);
			addEndLayout.setVisibility(View.GONE);
		}
		costView.setText("约￥ "+order.getPre_fee());
		// Any pay type other than "1" or "2" falls through to the last label.
		if((""+order.getPay_type()).equals("1")){
			payTypeView.setText("统付支付");
		}
		else if((""+order.getPay_type()).equals("2")){
			payTypeView.setText("公务支付");
		}
		else{
			payTypeView.setText("自有用车");
		}
		
		//判断跳转该页面的状态 1待审核的,2审核通过的,3被驳回的
		if(activityType.equals("1")){
			backLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.VISIBLE);
			withdrawLayout.setVisibility(View.GONE);
		}
		else if(activityType.equals("2")){
			backLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			withdrawLayout.setVisibility(View.VISIBLE);
		}
		else if(activityType.equals("3")){
			backDescView.setText(order.getReject_note()+"");
			backLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.GONE);
			withdrawLayout.setVisibility(View.VISIBLE);
		}
	}
	

	/**
	 * 提交审批结果
	 * @param order_id 订单id
	 * @param order_state 订单状态
	 * @param reject_note 驳回理由
	 */
	private void submitApproval(String order_id,int order_state,String reject_note){
		// Every value is turned into a string before it goes into the JSON body.
		Map<String,Object> param = new HashMap<String, Object>();
		param.put("ptoken", ""+UserManager.getInstance().getPtoken());
		param.put("order_id", order_id+"");
		param.put("order_state", order_state+"");
		// The reason key is sent only when text was entered, so an approval request carries no
		// reject_note at all.
		if(!CommonUtil.isStringEmpty(reject_note)){//判断驳回理由是否为空
			param.put("reject_note", reject_note+"");
		}
		
		JsonResponseParser<String> parser = new JsonResponseParser<String>(String.class);
		new ApiClient(CheckOrderDetailActivity.this, parser).sendRequest("https://passenger-api.example/api/passenger/approval_opration", new JSONObject(param), new ResponseCallback<String>() {
			@Override
			public void onSuccess(String result) {
				// On success the page returns result code 421, matching the request code the
				// adapters start it with, plus key_result "1", then closes.
				ToastUtil.showToast("审批完成");
				Intent intent=new Intent();
				intent.putExtra("key_result", 1+"");
				setResult(421, intent);
				finish();
			}
			
			@Override
			public void onResult(Result result) {
				super.onResult(result);
			}
		});
	}
	
	/**
	 * 撤回网络请求
	 */
	private void withdrawApproval() {
		// Unlike submitApproval, the token and order id go in with their own types. On success the
		// page closes without calling setResult, so the caller receives Android's default
		// cancelled result.
		Map<String,Object> param = new HashMap<String, Object>();
		param.put("ptoken", UserManager.getInstance().getPtoken());
		param.put("order_id", order.getOrder_id());
		ResponseParser<String> parser = new JsonResponseParser<String>(String.class);
		parser.setDecodeData(false);
		new ApiClient(CheckOrderDetailActivity.this, parser).sendRequest("https://passenger-api.example/api/passenger/cancelApproval", new JSONObject(param), new ResponseCallback<String>() {
			@Override
			public void onSuccess(String result) {
				ToastUtil.showToast("撤回成功！");
				finish();
			}
		});
	}
	
	/**
	 * 刷新订单状态
	 */
	private void loadOrderState(){
		// Asks the server for the single field order_state of the row whose order_no matches this
		// order.
		Map<String,Object> param = new HashMap<String, Object>();
		param.put("ptoken", UserManager.getInstance().getPtoken());
		param.put("field", "order_state");
		param.put("querykey", "order_no");
		param.put("queryvalue", order.getOrder_no());
		ResponseParser<String> parser = new JsonResponseParser<String>(String.class);
		parser.setDecodeData(false);
		new ApiClient(CheckOrderDetailActivity.this, parser).sendRequest("https://passenger-api.example/api/passenger/get_table_field", new JSONObject(param), new ResponseCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject object = new JSONObject(result);
					// Only a reply whose code is "1" updates anything. The new state is stored on
					// the in-memory order, and states 2 to 4 show the withdraw row: for example,
					// "3" shows it, while "1" or "5" hides it.
					if(object.getString("code").equals("1")){
						order.setOrder_state(object.getJSONObject("data").getString("order_state")+"");
					//订单状态在2到4之间时显示撤回
						if(order.getOrder_state()!=null&& Integer.parseInt(order.getOrder_state())>1&&Integer.parseInt(order.getOrder_state())<5){
							withdrawLayout.setVisibility(View.VISIBLE);
						}
						else{
							withdrawLayout.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					// On a malformed reply the page keeps the visibility set by
					// showOrder.
					e.printStackTrace();
				}
			}
		});
	}
	


}
