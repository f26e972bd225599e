/*
 * Shows one order received as the "key_object_myorder" extra and lays out the screen by its state
 * and booking type. From here the user can cancel the order, change its approver, or go on to
 * UseCarActivityNew. The submit button picks one of three paths: pay type "4" fetches the unit's
 * drivers and cars, prop "13" fetches leader drivers, and any other order opens the next screen
 * directly. In the first two paths the chosen driver and car ids travel as extras alongside the
 * order. Every request carries the user's ptoken, and the order-based ones read the order field
 * set in onCreate.
 */
package com.syvevel.passenger.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvevel.passenger.R;
import com.syvevel.passenger.activity.ext.BaseActivity;
import com.syvevel.passenger.bean.CheckManInfo;
import com.syvevel.passenger.bean.DriverInfo;
import com.syvevel.passenger.bean.MyOrder;
import com.syvevel.passenger.bean.OwnDriverCarInfo;
import com.syvevel.passenger.bean.Result;
import com.syvevel.passenger.car.activity.UseCarActivityNew;
import com.syvevel.passenger.common.helper.UserManager;
import com.syvevel.passenger.common.util.LogUtil;
import com.syvevel.passenger.common.util.ToastUtil;
import com.torvira.common.view.dialog.CheckManDialog;
import com.torvira.common.view.dialog.DriverCarWheelDialog;
import com.torvira.common.view.dialog.IosAlertDialog;
import com.syvevel.passenger.common.view.listener.ApprovalSelectListener;
import com.syvevel.passenger.common.view.listener.DriverCarSelectListener;
import com.syvevel.passenger.net.ApiClient;
import com.syvevel.passenger.net.JsonResponseParser;
import com.syvevel.passenger.net.ResponseCallback;
import com.syvevel.passenger.net.ResponseParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OrderDetailCheckActivity extends BaseActivity {

	private MyOrder				 order;

	private TextView				approvalName, planTimeText, cancelTimeText;
	private TextView				addStartText, addEndText;
	private TextView				usecarNameText, tipText;
	private TextView				submitButton, charteredText, tvAlertCheck;

	private LinearLayout			linearStartEnd, linearChartered;

	private ImageView				stateImage;
	private TextView				stateText;

	/**
	 * Copied from the order in initData. It stays empty when no order was passed, and then none of
	 * the state branches run.
	 */
	private String					orderState	= "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_orderdetailcheck);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			order = (MyOrder) bundle.getSerializable("key_object_myorder");
		}

		initViews();
		initData();
	}

	@Override
	public void onRightTextClick() {
		super.onRightTextClick();
		IosAlertDialog dialog = new IosAlertDialog(this);
		dialog.setPositiveOnClickListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancelOrder();
			}
		});

		dialog.show();
		dialog.setTitle("取消订单吗？");
		dialog.setMessage("取消订单后将不能继续享受此次用车服务，再次用车需要重新提交用车申请");
	}

	private void initViews() {
		stateImage = (ImageView) findViewById(R.id.image);
		stateText = (TextView) findViewById(R.id.tv_checkstate);
		approvalName = (TextView) findViewById(R.id.tv_checkname);
		planTimeText = (TextView) findViewById(R.id.tv_time);
		cancelTimeText = (TextView) findViewById(R.id.tv_cancel_time);
		addStartText = (TextView) findViewById(R.id.tv_addstart);
		addEndText = (TextView) findViewById(R.id.tv_addend);
		usecarNameText = (TextView) findViewById(R.id.tv_usecar_name);
		tipText = (TextView) findViewById(R.id.tv_tip);
		submitButton = (TextView) findViewById(R.id.tv_submit);
		charteredText = (TextView) findViewById(R.id.tv_chartered);
		linearStartEnd = (LinearLayout) findViewById(R.id.linear_startend);
		linearChartered = (LinearLayout) findViewById(R.id.linear_chartered);
		tvAlertCheck = (TextView) findViewById(R.id.tv_alertcheck);
	}

	private void initData() {
		if (order != null) {
			orderState = order.getOrder_state();

			// Each known state sets the title, the state icon and which actions are offered. Any
			// other state leaves the layout defaults and sets no title.
			if (orderState.equals("1")) {
				// Awaiting approval: cancelling is offered, use-car is greyed and disabled, and
				// both the tip and the approver-change link are shown.
				setTitleBarText("待审批");
				setRightTextVisible(true);
				setRightText("取消用车");
				stateImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_checking_top));
				stateText.setText("已提交审批");

				submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_circle_gray));
				submitButton.setEnabled(false);
				tipText.setVisibility(View.VISIBLE);
				tvAlertCheck.setVisibility(View.VISIBLE);
			} else if (orderState.equals("2")) {
				// Approved: use-car is enabled and the tip hidden, while the approver-change link
				// keeps its layout default.
				setRightText("取消用车");
				setRightTextVisible(true);
				setTitleBarText("已批准");
				stateImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_checked_top));
				stateText.setText("审批已通过");

				submitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_usecar_selector));
				submitButton.setEnabled(true);
				tipText.setVisibility(View.GONE);
			} else if (orderState.equals("12")) {
				// Cancelled: the approver rows are hidden, and the cancel time, which is filled in
				// below for every state, becomes visible.
				setTitleBarText("已取消");
				approvalName.setVisibility(View.GONE);
				findViewById(R.id.tv_checknametitle).setVisibility(View.GONE);
				cancelTimeText.setVisibility(View.VISIBLE);
				setRightTextVisible(false);
				stateImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_error_cancel1));
				stateText.setText("订单已取消");

				submitButton.setVisibility(View.GONE);
				tipText.setVisibility(View.GONE);
				tvAlertCheck.setVisibility(View.GONE);
			} else if (orderState.equals("3")) {
				// Rejected: the state line appends the order's reject note, and no further action
				// is offered.
				setTitleBarText("被驳回");
				setRightTextVisible(false);
				stateImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_error_cancel1));
				stateText.setText("审批未通过：" + order.getReject_note());

				submitButton.setVisibility(View.GONE);
				tipText.setVisibility(View.GONE);
				tvAlertCheck.setVisibility(View.GONE);
			}

			// These texts are filled for every state, and the visibility set above decides which
			// of them show.
			approvalName.setText(order.getApproval_name() + " " + order.getApproval_phone());
			planTimeText.setText(getResources().getString(R.string.str_plantime) + order.getPlan_time());
			cancelTimeText.setText(getResources().getString(R.string.str_canceltime) + order.getCancel_time());
			addStartText.setText("" + order.getFrom_addr());
			addEndText.setText("" + order.getTo_addr());
			charteredText.setText("包车" + order.getChartered_hour() + "小时");
			usecarNameText.setText(order.getPassenger_name());

			// Booking type "1" shows the start and end addresses and "2" shows the chartered
			// hours. Other values leave both rows as laid out.
			if (order.getBooking_type().equals("1")) {
				linearStartEnd.setVisibility(View.VISIBLE);
				linearChartered.setVisibility(View.GONE);
			} else if (order.getBooking_type().equals("2")) {
				linearStartEnd.setVisibility(View.GONE);
				linearChartered.setVisibility(View.VISIBLE);
			}
		}

		// Attached even when no order was passed, which is why onClick checks for one again.
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (order != null) {
					// Prefixing "" turns a null value into the text "null", so it never matches
					// and falls through to the next case. Pay type "4" is checked before prop
					// "13", so it wins when both apply.
					if (("" + order.getPay_type()).equals("4")) {
						showDriverChooser("unitDriverCar");
					} else {
						if (("" + order.getProp()).equals("13")) {
							showDriverChooser("leaderDrivers");
						} else {
							// Neither special case applies, so the order goes on alone and this
							// screen closes.
							Intent intent = new Intent(OrderDetailCheckActivity.this, UseCarActivityNew.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("key_object_myorder", order);
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
						}
					}
				}
			}
		});

		tvAlertCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseApprover();
			}
		});
	}

	/**
	 * Fetches the candidate approvers and opens a picker only when a list came back. The chosen
	 * approver is then sent to changeApproval.
	 */
	private void chooseApprover() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ptoken", "" + UserManager.getInstance().getPtoken() );

		JsonResponseParser<CheckManInfo> parser = new JsonResponseParser<CheckManInfo>(CheckManInfo.class);
		ApiClient client = new ApiClient(this, parser);
		client.sendRequest("https://api.example/api/passenger/change_part_approval", new JSONObject(params), new ResponseCallback<List<CheckManInfo>>() {

			@Override
			public void onSuccess(List<CheckManInfo> t) {
				if (t != null) {
					CheckManDialog dialog = new CheckManDialog(OrderDetailCheckActivity.this);
					dialog.setListener(new ApprovalSelectListener() {

						@Override
						public void onCheckManSelected(CheckManInfo checkManInfo) {
							// changeApproval reads the displayed approver before the next line
							// replaces it, so a failed change can restore the old name. Swapping
							// these two calls would make a failure restore the new name instead.
							changeApproval("" + checkManInfo.getApproval_name(), "" + checkManInfo.getApproval_id());
							approvalName.setText(checkManInfo.getApproval_name() + " " + checkManInfo.getApproval_phone());
						}
					});

					dialog.show();
					dialog.setTitle("选择审核员");
					dialog.setCheckMen(t);
				}
			}

			@Override
			public void onResult(Result result) {
				super.onResult(result);
			}

		});

	}

	private void changeApproval(String approval_name, String approval_id) {
		// the approver shown before this change, shown again when the change fails
		final CharSequence shownApproval = approvalName.getText();
		Map<String, String> params = new HashMap<String, String>();
		params.put("ptoken", "" + UserManager.getInstance().getPtoken() );
		params.put("order_id", "" + order.getOrder_id());
		params.put("approval", "" + approval_name);
		params.put("approval_id", "" + approval_id);

		ResponseParser parser = new JsonResponseParser<String>(String.class);
		parser.setDecodeData(false);
		ApiClient client = new ApiClient(this, parser);
		client.sendRequest("https://api.example/api/passenger/changeApproval", new JSONObject(params), new ResponseCallback<String>() {

			@Override
			public void onSuccess(String t) {
				ToastUtil.showToast("修改成功");
			}

			@Override
			public void onResult(Result result) {
				// Undoes the name shown optimistically by the dialog listener.
				super.onResult(result);
				approvalName.setText(shownApproval);
				ToastUtil.showToast("修改失败");
			}

		});
	}

	/**
	 * type selects both the endpoint and the response shape. A value other than the two handled
	 * sends nothing.
	 */
	private void showDriverChooser(String type) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ptoken", "" + UserManager.getInstance().getPtoken() );
		params.put("order_id", "" + order.getOrder_id());

		if (type.equals("unitDriverCar")) {
			JsonResponseParser<OwnDriverCarInfo> parser = new JsonResponseParser<OwnDriverCarInfo>(OwnDriverCarInfo.class);
			ApiClient client = new ApiClient(this, parser);
			// A raw request that returns one OwnDriverCarInfo holding both drivers and cars,
			// unlike the list responses used elsewhere here.
			client.sendRawRequest("https://api.example/api/passenger/getUnitDriverCar", new JSONObject(params), new ResponseCallback<OwnDriverCarInfo>() {

				@Override
				public void onSuccess(OwnDriverCarInfo t) {
					LogUtil.logErrorTagged("111", t.getMsg());
					// A driver and a car must both be available before the picker opens, and each
					// missing one has its own toast.
					if (t.getDrivers() != null && t.getDrivers().size() != 0) {
						if (t.getCars() != null && t.getCars().size() != 0) {
							DriverCarWheelDialog dialog = new DriverCarWheelDialog(OrderDetailCheckActivity.this, t, "unitDriverCar");
							dialog.show();
							dialog.setOnSelectedListener(new DriverCarSelectListener() {

								@Override
								public void onSelected(String driverId, String carId) {
									Intent intent = new Intent(OrderDetailCheckActivity.this, UseCarActivityNew.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("key_object_myorder", order);

									bundle.putString("key_driverid", driverId);
									bundle.putString("key_carid", carId);
									// Sent as a fixed "4", matching the submit-listener check that
									// leads here.
									bundle.putString("pay_type", "4");
									intent.putExtras(bundle);
									startActivity(intent);
									finish();
								}
							});
							Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
							WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
							p.width = d.getWidth(); // 宽度设置为屏幕
							dialog.getWindow().setAttributes(p); // 设置生效
						} else {
							ToastUtil.showToast("暂无自有车辆");
						}
					} else {
						ToastUtil.showToast("暂无自有车辆司机");
					}
				}

				@Override
				public void onResult(Result result) {
					super.onResult(result);
				}

			});
		} else if (type.equals("leaderDrivers")) {
			JsonResponseParser<DriverInfo> parser = new JsonResponseParser<DriverInfo>(DriverInfo.class);
			ApiClient client = new ApiClient(this, parser);
			client.sendRequest("https://api.example/api/passenger/getLeaderDrivers", new JSONObject(params), new ResponseCallback<List<DriverInfo>>() {

				@Override
				public void onSuccess(List<DriverInfo> t) {
					// An empty or missing driver list ends here without opening the picker.
					if (t == null || t.size() == 0) {
						ToastUtil.showToast("暂无司机");
						return;
					}
					DriverCarWheelDialog dialog = new DriverCarWheelDialog(OrderDetailCheckActivity.this, t);
					dialog.show();
					dialog.setOnSelectedListener(new DriverCarSelectListener() {

						@Override
						public void onSelected(String driverId, String carId) {
							Intent intent = new Intent(OrderDetailCheckActivity.this, UseCarActivityNew.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("key_object_myorder", order);

							bundle.putString("key_driverid", driverId);
							bundle.putString("key_carid", carId);
							// Here the order's own pay type is forwarded; a null becomes the text
							// "null".
							bundle.putString("pay_type", "" + order.getPay_type());
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
						}
					});
					Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
					WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
					p.width = d.getWidth(); // 宽度设置为屏幕
					dialog.getWindow().setAttributes(p); // 设置生效
				}

				@Override
				public void onResult(Result result) {
					super.onResult(result);
				}
			});
		}

	}

	/**
	 * Identifies the order by both its id and its number. On success the screen closes; otherwise
	 * it stays open with the order shown unchanged.
	 */
	private void cancelOrder() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ptoken", "" + UserManager.getInstance().getPtoken() );
		params.put("order_id", "" + order.getOrder_id());
		params.put("order_no", "" + order.getOrder_no());

		ResponseParser parser = new JsonResponseParser<String>(String.class);
		parser.setDecodeData(false);
		ApiClient client = new ApiClient(this, parser);
		client.sendRequest("https://api.example/api/passenger/cancel_order", new JSONObject(params), new ResponseCallback<String>() {

			@Override
			public void onSuccess(String t) {
				OrderDetailCheckActivity.this.finish();
			}

			@Override
			public void onResult(Result result) {
				super.onResult(result);
			}

		});

	}
}
