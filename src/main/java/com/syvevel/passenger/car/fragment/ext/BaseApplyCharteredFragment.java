/*
 * Drives a chartered-car booking form layered on a route-map fragment. onViewCreated inflates a
 * top form and a bottom price bar, wires their widgets and listeners, and, when setOrder marked a
 * reorder, prefills everything from the earlier order. Choices from the form and from child
 * screens (returned through onActivityResult) build up in three shared objects: orderParams,
 * calculateMoney and order. loadCarTypes fills the car row and the charteredTypes map that the
 * package wheel reads. Submitting validates the choices, may fetch approvers first, then
 * submitOrder builds the request and opens either the order list or the new order's detail screen.
 */
package com.syvevel.passenger.car.fragment.ext;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.google.gson.Gson;
import com.syvevel.passenger.R;
import com.syvevel.passenger.bean.AddressInfo;
import com.syvevel.passenger.bean.ApplySuccess;
import com.syvevel.passenger.bean.CarType;
import com.syvevel.passenger.bean.CarTypeChartered;
import com.syvevel.passenger.bean.CheckManInfo;
import com.syvevel.passenger.bean.MyOrder;
import com.syvevel.passenger.bean.PassengerInfo;
import com.syvevel.passenger.bean.Result;
import com.syvevel.passenger.bean.UseCarType;
import com.syvevel.passenger.car.activity.FilloutPassengerActivity;
import com.syvevel.passenger.car.activity.SelectAddressActivity;
import com.syvevel.passenger.car.activity.UseCarActivityNew;
import com.syvevel.passenger.car.activity.UseCarExplainActivity;
import com.syvevel.passenger.car.activity.UseCarTypeActivity;
import com.syvevel.passenger.car.bean.ApplyOrderNoNecessary;
import com.syvevel.passenger.car.bean.CalculateMoney;
import com.syvevel.passenger.common.helper.CodeDictionary;
import com.syvevel.passenger.common.helper.UserManager;
import com.syvevel.passenger.common.util.CommonUtil;
import com.syvevel.passenger.common.util.DateUtil;
import com.syvevel.passenger.common.util.ToastUtil;
import com.syvevel.passenger.common.view.CarTypeView;
import com.syvevel.passenger.common.view.PayTypeView;
import com.syvevel.passenger.common.view.adapter.RvCarTypeAdapter;
import com.torvira.common.view.dialog.CharterWheelDialog;
import com.torvira.common.view.dialog.CheckManDialog;
import com.torvira.common.view.dialog.LoadingDialog;
import com.torvira.common.view.dialog.TimeSelectDialog;
import com.syvevel.passenger.common.view.listener.ApprovalSelectListener;
import com.syvevel.passenger.common.view.listener.CarTypeSelectListener;
import com.syvevel.passenger.common.view.listener.CharterTypeSelectListener;
import com.syvevel.passenger.common.view.listener.TimeSelectListener;
import com.syvevel.passenger.net.ApiClient;
import com.syvevel.passenger.net.JsonResponseParser;
import com.syvevel.passenger.net.RequestSender;
import com.syvevel.passenger.net.ResponseCallback;
import com.syvevel.passenger.net.ResponseParser;
import com.syvevel.passenger.order.MyOrderActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 包车
 * */
public class BaseApplyCharteredFragment extends BaseRouteFragment implements View.OnClickListener {
	
	/**
	 * Inflated afresh in every onViewCreated. The top view holds the form widgets; the bottom view
	 * holds the submit button, price and mileage, and both are read by initViews.
	 */
	private View topView;
	private View bottomView;
	
	/**
	 * Mode values compared against applyMode. MODE_CHARTERED takes the pay-type and approver path,
	 * while MODE_CHARTERED_RESERVE submits directly with pay type forced to 1 and then opens the
	 * new order's detail.
	 */
	public final int MODE_INSTANT = 2;
	public final int MODE_CHARTERED = 3;
	public final int MODE_CHARTERED_BOOK = 3;
	public final int MODE_CHARTERED_RESERVE = 5;
	
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them, so each must
	 * stay distinct. REQUEST_CAR_TYPE is used by the use-type picker, not by the car-model row.
	 */
	public final int REQUEST_CAR_TYPE = 100;
	public final int REQUEST_EXPLAIN = 101;
	public final int REQUEST_ADDRESS = 102;
	public final int REQUEST_PASSENGER = 104;
	
	private LinearLayout carTypeLayout;
	private RecyclerView carTypeRecycler;
	private RvCarTypeAdapter carTypeAdapter;
	
	protected CarTypeView carTypeView;
	
	private RelativeLayout useTypeLayout; // 用车类型布局
	private PayTypeView payTypeView;
	protected RelativeLayout explainLayout;
	protected LinearLayout addendLayout;
	private TextView useTypeView;
	private TextView explainView;
	
	private LinearLayout passengerLayout; // 乘车人布局
	
	private TextView startAddressView;
	private TextView endAddressView;
	
	private TextView passengerView;
	
	private TextView passengerNameView;
	private TextView passengerPhoneView;
	
	protected CheckBox returnCheckBox; // 是否返程
	
	private LinearLayout timeLayout;
	private TextView payTypeTextView;
	private TextView timeView;
	
	protected LinearLayout charteredTypeLayout;
	private TextView charteredTypeView;
	
	private TextView submitView;
	
	protected TextView moneyCostView;
	private LinearLayout moneyLayout;
	
	private TextView mileageView;
	
	protected LinearLayout typeLayout;
	
	/**
	 * Public and read by initListeners, initReorder and submit, so any change must happen before
	 * onViewCreated for the early car-type load to follow the new mode.
	 */
	public int applyMode = MODE_CHARTERED;
	/**
	 * goType is sent as go_type by every loadCarTypes call and is overwritten with the chosen pay
	 * type; lastPayType records the same value.
	 */
	public int goType = 1;
	public int lastPayType = 1;
	
	/**
	 * Package distance in km and duration in hours, set by the package wheel or by the first route
	 * result, then sent as metres and seconds by submitOrder.
	 */
	protected float charteredKm;
	protected float charteredHour;
	
	/**
	 * Guards addToContainers so the inflated views are attached once per view lifetime;
	 * onDestroyView clears it.
	 */
	private boolean initialized = false;
	
	private UseCarType useCarType = null;
	
	/**
	 * Holds the selected car model (car_type) and package id (car_type_id); both must be non-empty
	 * before any submit.
	 */
	protected CalculateMoney calculateMoney = new CalculateMoney();
	
	/**
	 * 9 means no return trip and 1 means return, mirroring orderParams.is_return; submitOrder
	 * falls back to this value when is_return is not 1.
	 */
	private int returnStatus = 9; // 不返程
	
	private AddressInfo startAddress;
	private AddressInfo endAddress;
	
	/**
	 * The order being repeated when reorder is true; it also receives the start address picked
	 * here, and setOrder can replace it.
	 */
	public MyOrder order = new MyOrder();
	
	private String applyType;
	
	protected boolean reorder;

	/**
	 * Nothing in this class assigns it, so while it stays null or empty the charter submit path
	 * fetches approvers through loadApprovers.
	 */
	private List<CheckManInfo> approvers;
	
	/**
	 * Accumulates the form's choices as strings (pay type, use type, explanation, appointment
	 * time, return flag, approver); submitOrder copies the non-empty ones into the request.
	 */
	private ApplyOrderNoNecessary orderParams = new ApplyOrderNoNecessary();
	
	/**
	 * Reassigned by each request so that request's callbacks dismiss the dialog they opened.
	 */
	private LoadingDialog loadingDialog;
	
	/**
	 * Maps each car-type key from the getCarType response to its parsed entry; refilled on every
	 * response that has a data object, and read when a car is tapped or a reorder restores its
	 * selection.
	 */
	private Map<String, CarTypeChartered> charteredTypes = new HashMap<>();

	/**
	 * Lets onDriveRouteSearched use only the first route result after a start address is chosen;
	 * set back to false when a new start address returns.
	 */
	private boolean routeSearched;

	/**
	 * Package options of the selected car model, handed to the wheel dialog; empty until a model
	 * is tapped or restored.
	 */
	private List<CarType> carTypes = new ArrayList<>();

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Both views are inflated with a null parent, so they get their layout parameters only
		// when addToContainers attaches them.
		topView = LayoutInflater.from(getActivity()).inflate(R.layout.viewtop_baseapply_chartered, null);
		bottomView = LayoutInflater.from(getActivity()).inflate(R.layout.viewbottom_baseapply, null);
		
		// onDestroyView clears the flag, so each new view hierarchy gets its freshly inflated
		// views attached exactly once.
		if(!initialized) {
			addToContainers(topView, bottomView);
			
			initialized = true;
		}
		// Order matters: initViews binds the fields the next two methods write to, and initReorder
		// may overwrite defaults set by initListeners, such as the appointment time.
		initViews();
		initListeners();
		initReorder();
	}
	
	@Override
	public void onDestroyView() {
		initialized = false;
		super.onDestroyView();
	}
	
	/**
	 * Looks up every widget in the two inflated layouts and attaches click handling; the car-type
	 * recycler scrolls horizontally and its adapter is the only source of car-model picks.
	 */
	private void initViews() {
		carTypeLayout = (LinearLayout) topView.findViewById(R.id.linear_car_type);
		carTypeRecycler = (RecyclerView) topView.findViewById(R.id.rv_car_type);
		carTypeAdapter = new RvCarTypeAdapter(getActivity());
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		carTypeRecycler.setLayoutManager(layoutManager);
		carTypeRecycler.setAdapter(carTypeAdapter);

		useTypeLayout = (RelativeLayout) topView.findViewById(R.id.linear_type);
		passengerLayout = (LinearLayout) topView.findViewById(R.id.linear_user);

		passengerView = (TextView) topView.findViewById(R.id.text_user);
		passengerNameView = (TextView) topView.findViewById(R.id.text_user_name);
		passengerPhoneView = (TextView) topView.findViewById(R.id.text_phone);

		startAddressView = (TextView) topView.findViewById(R.id.tv_addstart);
		endAddressView = (TextView) topView.findViewById(R.id.tv_addend);
		returnCheckBox = (CheckBox) topView.findViewById(R.id.cb_select);

		useTypeView = (TextView) topView.findViewById(R.id.tv_type);
		explainView = (TextView) topView.findViewById(R.id.tv_explain);
		payTypeTextView = (TextView) topView.findViewById(R.id.tv_pay);
		payTypeView = (PayTypeView) topView.findViewById(R.id.view_paytype);
		
		timeLayout = (LinearLayout) topView.findViewById(R.id.linear_time);
		timeView = (TextView) topView.findViewById(R.id.tv_time);
		
		addendLayout = (LinearLayout) topView.findViewById(R.id.linear_addend);
		
		charteredTypeLayout = (LinearLayout) topView.findViewById(R.id.linear_charteredtype);
		carTypeView = (CarTypeView) topView.findViewById(R.id.view_cartype);
		explainLayout = (RelativeLayout) topView.findViewById(R.id.relative_explain);
		typeLayout = (LinearLayout) topView.findViewById(R.id.linear_type_layout);
		
		charteredTypeView = (TextView) topView.findViewById(R.id.tv_charteredtype);
		// The package picker opens only when its inputs exist. Charter mode needs a pay type, a
		// use type unless pay type is 1, and a car model; other modes need only the model, since
		// the dialog lists that model's packages.
		charteredTypeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(applyMode == MODE_CHARTERED) {
					if(CommonUtil.isStringEmpty(orderParams.getPay_type())) {
						ToastUtil.showToast("请选择支付类型");
						
						return;
					}
					if(!orderParams.getPay_type().equals("1") && CommonUtil.isStringEmpty(orderParams.getUse_type())) {
						ToastUtil.showToast("请选择用车类型");
						
						return;
					}
					if(CommonUtil.isStringEmpty(calculateMoney.getCar_type())) {
						ToastUtil.showToast("请选择车型");
						
						return;
					}
					showCharteredTypeDialog();
					
					return;
				}
				if(CommonUtil.isStringEmpty(calculateMoney.getCar_type())) {
					ToastUtil.showToast("请选择车型");
					
					return;
				}
				showCharteredTypeDialog();
			}
		});
		
		// Keeps returnStatus and orderParams.is_return in step: 1 when checked, 9 when not.
		returnCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					returnStatus = 1;
					
					orderParams.setIs_return("1");
				} else {
					returnStatus = 9;
					
					orderParams.setIs_return("9");
				}
			}
		});
		
		submitView = (TextView) bottomView.findViewById(R.id.tv_submitapply);
		moneyLayout = (LinearLayout) bottomView.findViewById(R.id.linear_money);
		mileageView = (TextView) bottomView.findViewById(R.id.tv_mileage);
		moneyCostView = (TextView) bottomView.findViewById(R.id.tv_moneycost);
		
		// These views all route through onClick below, which switches on the view id.
		startAddressView.setOnClickListener(this);
		endAddressView.setOnClickListener(this);
		useTypeView.setOnClickListener(this);
		explainView.setOnClickListener(this);
		payTypeTextView.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		submitView.setOnClickListener(this);
		passengerLayout.setOnClickListener(this);
	}

	/**
	 * Registers the pay-type and car-model callbacks and defaults the appointment time to now.
	 * Reserve mode loads car types at once because it has no pay-type step to trigger the load.
	 */
	private void initListeners() {
		payTypeView.setPayTypeListener(new PayTypeView.PayTypeListener() {
			@Override
			public void onPayTypeSelected(int payType, String text) {
				// A new pay type invalidates every later choice: use type, car model and package
				// id are cleared and the car row hidden, so stale selections cannot reach submit.
				payTypeTextView.setText(text);
				
				orderParams.setPay_type("" + payType);
				explainLayout.setVisibility(View.VISIBLE);
				
				goType = payType;
				lastPayType = payType;
				
				useTypeView.setText("");

				carTypeLayout.setVisibility(View.GONE);
				
				orderParams.setUse_type(null);
				
				calculateMoney.setCar_type(null);

				calculateMoney.setCar_type_id(null);
				
				// The unified-pay label skips the use-type step and loads car types straight away
				// with goType as the pay type; other labels wait until a use type is picked.
				if(text.equals("统付支付")) {
					useTypeLayout.setVisibility(View.GONE);

					loadCarTypes(String.valueOf(goType), "");
				} else {
					useTypeLayout.setVisibility(View.VISIBLE);
				}
			}
		});

		carTypeAdapter.setOnCarTypeSelectedListener(new CarTypeSelectListener() {
			@Override
			public void onCarTypeSelected(String type, String name) {
				// The key comes from the adapter, which is fed from the same response that filled
				// charteredTypes. The previous package, price and mileage are cleared because they
				// belonged to another model.
				calculateMoney.setCar_type(type);
				
				CarTypeChartered ct = charteredTypes.get(type);

				carTypes = ct.getTypes();
				charteredTypeView.setText("");
				calculateMoney.setCar_type_id("");
				moneyLayout.setVisibility(View.GONE);
				mileageView.setVisibility(View.GONE);
			}
		});
		
		// Default appointment is the current time; showTimeDialog or a reorder replaces it.
		orderParams.setAppointment_time("" + CommonUtil.getCurrentTime());
		
		if(this.applyMode == MODE_CHARTERED_RESERVE) {
			loadCarTypes(String.valueOf(applyMode), "");
		}
	}
	
	/**
	 * Prefills the form from order when setOrder marked a reorder: time label, addresses,
	 * explanation, pay type, use type and approver. It then requests car types so the response
	 * handler can reselect the old model and package.
	 */
	private void initReorder() {
		if(reorder) {
			if(order == null) {
				return;
			}
			loadCarTypes(String.valueOf(applyMode), "" + order.getUse_type());
			
			//初始化预约时间
			String plan_time = "" + order.getPlan_time();
			Date date = CommonUtil.parseDate(plan_time, null);
			Calendar c = Calendar.getInstance();
			int today = c.get(Calendar.DAY_OF_MONTH);
			String str = null;
			
			// Only the day of the month is compared with today's: a difference of 0, 1 or 2 gives
			// today, tomorrow or the day after, otherwise the day number with 号. For example,
			// today 14 and plan day 15 gives 明天.
			if(date.getDate() - today == 0) {
				str = "今天";
			} else if(date.getDate() - today == 1) {
				str = "明天";
			} else if(date.getDate() - today == 2) {
				str = "后天";
			} else {
				str = date.getDate() + "号";
			}
			
			// For 09:05 tomorrow this builds 明天9点5分; hours and minutes are not zero-padded.
			String dateStr = str + date.getHours() + "点" + date.getMinutes() + "分";
			this.timeView.setText("预约" + dateStr);
			
			orderParams.setAppointment_time(plan_time);
			
			this.startAddress = new AddressInfo();
			this.endAddress = new AddressInfo();
			
			this.startAddress.setAddress("" + order.getFrom_addr());
			this.startAddress.setLatitude(order.getFrom_lat());
			this.startAddress.setLongitude(order.getFrom_lon());
			
			this.endAddress.setAddress("" + order.getTo_addr());
			this.endAddress.setLatitude(order.getTo_lat());
			this.endAddress.setLongitude(order.getTo_lon());
			
			this.startAddressView.setText("" + order.getFrom_addr());
			this.endAddressView.setText("" + order.getTo_addr());
			
			String useExp = order.getUse_explain() + "";
			this.explainView.setText(useExp);
			this.orderParams.setUse_explain("" +useExp);
			
			String payType = order.getPay_type() + "";
			this.orderParams.setPay_type(payType);
			
			// Pay type 1 hides the use-type row and clears the explanation text; 2 and any other
			// value keep the row visible. setSelect receives 1, 2 or 4 so the panel shows the
			// matching choice.
			if(("" + payType).equals("2")) {
				this.useTypeLayout.setVisibility(View.VISIBLE);
				this.payTypeTextView.setText("公务支付");
				payTypeView.setSelect(2);
			} else if(("" + payType).equals("1")) {
				this.useTypeLayout.setVisibility(View.GONE);
				this.explainView.setText("");
				this.payTypeTextView.setText("统付支付");
				payTypeView.setSelect(1);
			} else {
				this.useTypeLayout.setVisibility(View.VISIBLE);
				this.payTypeTextView.setText("自有用车");
				payTypeView.setSelect(4);
			}
			
			String useType = order.getUse_type();
			this.useTypeView.setText("" + CodeDictionary.getWorkType(useType));
			this.useCarType = new UseCarType();
			// The stored use type must parse as an int; otherwise Integer.parseInt throws
			// NumberFormatException and the rest of the prefill does not run.
			this.useCarType.setKey(Integer.parseInt(useType));

			if(this.applyMode == MODE_CHARTERED || this.applyMode == MODE_CHARTERED_RESERVE) {
				loadCarTypes(String.valueOf(applyMode), "" + useCarType.getKey());
			}
			
			this.orderParams.setUse_type("" + useCarType.getKey());
			
			this.orderParams.setApproval_name("" + order.getApproval_name());
			this.orderParams.setApproval_id("" + order.getApproval_id());
		}
	}
	
	/**
	 * Must be called before onViewCreated, because initReorder reads order and reorder only there;
	 * order must be non-null, since its plan time is read at once.
	 */
	public void setOrder(MyOrder order, boolean reorder) {
		System.out.println("sdfdsfsdf3:" + order.getPlan_time());
		
		this.order = order;
		this.reorder = reorder;
	}

	/**
	 * Single handler for the form's clickable views; the package label and the return checkbox
	 * have their own listeners.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_addstart:
			Intent intent = new Intent(getActivity(), SelectAddressActivity.class);
			// The picked place comes back under REQUEST_ADDRESS and always replaces the start
			// address.
			intent.putExtra("key_type", 1);
			
			startActivityForResult(intent, REQUEST_ADDRESS);
			
			break;
		case R.id.tv_pay:
			// Toggles the pay-type panel. Before it is shown, the user's pay_authority is parsed
			// to decide which options appear; a missing or non-numeric value falls back to 1.
			if(payTypeView.getVisibility() == View.GONE) {
				int authority = 1;
				
				try {
					authority = Integer.parseInt(UserManager.getInstance().getLoginUserInfo().getPay_authority());
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				payTypeView.setLayoutVisibility(authority);
				payTypeView.setVisibility(View.VISIBLE);
			} else {
				payTypeView.setVisibility(View.GONE);
			}

			break;
		case R.id.tv_submitapply:
			// A start address is required in every mode; it comes from the first location fix, the
			// address screen or a reorder.
			if(this.startAddress == null || CommonUtil.isStringEmpty("" + startAddress.getAddress())) {
				ToastUtil.showToast("请选择出发地");
				return;
			}
			
			// applyType is 1 for charter and 3 for reserve; the approver callbacks pass this field
			// on to submitOrder.
			applyType = "1";
			
			if(this.applyMode == MODE_CHARTERED) {
				applyType = "1";
			} else if(this.applyMode == MODE_CHARTERED_RESERVE) {
				applyType = "3";
			}
			
			// Charter checks run in this order: pay type, an explanation when pay type is 3, a use
			// type unless pay type is 1, car model, then package. The first missing item shows its
			// toast and stops.
			if(this.applyMode == MODE_CHARTERED) {
				if(CommonUtil.isStringEmpty(orderParams.getPay_type())) {
					ToastUtil.showToast("请选择支付类型");
					
					return;
				}
				if(orderParams.getPay_type().equals("3") && CommonUtil.isStringEmpty(orderParams.getUse_explain())) {
					ToastUtil.showToast("请选择用车事由");
					
					return;
				}
				if(!orderParams.getPay_type().equals("1") && CommonUtil.isStringEmpty(orderParams.getUse_type())) {
					ToastUtil.showToast("请选择用车类型");
					
					return;
				}
				if(CommonUtil.isStringEmpty(calculateMoney.getCar_type())) {
					ToastUtil.showToast("请选择车型");
					
					return;
				}
				if(CommonUtil.isStringEmpty(calculateMoney.getCar_type_id())) {
					ToastUtil.showToast("请选择包车类型");
					
					return;
				}
				
				// With no cached approvers the list is fetched, and its dialog submits once
				// someone is picked; this click ends here either way.
				if(approvers == null || approvers.size() == 0) {
					loadApprovers();
					
					return;
				}
				CheckManDialog dialog = new CheckManDialog(getActivity());
				dialog.setListener(new ApprovalSelectListener() {
					@Override
					public void onCheckManSelected(CheckManInfo info) {
						orderParams.setApproval_name("" + info.getApproval_name());
						orderParams.setApproval_id("" + info.getApproval_id());
						
						submitOrder(applyType, orderParams);
					}
				});
				dialog.show();
				dialog.setTitle("选择审核员");
				dialog.setCheckMen(approvers);
				
				return;
			}

			// Other modes need only a car model and a package; submitOrder then forces pay type 1
			// for reserve.
			if(CommonUtil.isStringEmpty(calculateMoney.getCar_type())) {
				ToastUtil.showToast("请选择车型");
				
				return;
			}
			
			if(CommonUtil.isStringEmpty(calculateMoney.getCar_type_id())) {
				ToastUtil.showToast("请选择包车类型");
				
				return;
			}
			
			submitOrder(applyType, orderParams);
			
			break;
		case R.id.linear_user:
			selectPassenger();
			
			break;
		case R.id.linear_time:
			showTimeDialog();
			
			break;
		case R.id.tv_type:
			Intent intent1 = new Intent(getActivity(), UseCarTypeActivity.class);
			// The current use-type key, when there is one, and the pay type go to the picker.
			if(useCarType != null) {
				intent1.putExtra("key_id", "" + useCarType.getKey());
			}

			intent1.putExtra("key_pay_type", orderParams.getPay_type());
			
			startActivityForResult(intent1, REQUEST_CAR_TYPE);
			
			break;
		case R.id.tv_explain:
			Intent intent2 = new Intent(getActivity(), UseCarExplainActivity.class);
			
			// Existing explanation text is passed along; the reply arrives under REQUEST_EXPLAIN.
			if(!CommonUtil.isStringEmpty("" + explainView.getText())) {
				intent2.putExtra("key_str", "" + explainView.getText());
			}
			
			startActivityForResult(intent2, REQUEST_EXPLAIN);
			
			break;
		}
	}
	
	/**
	 * Results are applied whenever data is non-null; resultCode is not checked.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(data != null) {
			switch (requestCode) {
			case REQUEST_CAR_TYPE:
				// A new use type reloads car types in both charter modes, because loadCarTypes
				// sends it as use_type.
				useCarType = (UseCarType) data.getExtras().getSerializable("key_object");
				
				useTypeView.setText("" + useCarType.getTitle());

				if(this.applyMode == MODE_CHARTERED || this.applyMode == MODE_CHARTERED_RESERVE) {
					System.out.println("sdfsdfdsfdsfssdfaaa");
					loadCarTypes(String.valueOf(applyMode), "" + useCarType.getKey());
				}
				
				orderParams.setUse_type("" + useCarType.getKey());
				
				break;
			case REQUEST_EXPLAIN:
				String useExp = data.getStringExtra("key_str");

				explainView.setText("" + useExp);
				
				this.orderParams.setUse_explain("" + useExp);
				
				// After an explanation, unified pay (1) reloads car types with no use type; other
				// pay types show the use-type row and hide carTypeView.
				if(orderParams != null && orderParams.getPay_type() != null && orderParams.getPay_type().equals("1")) {
					useTypeLayout.setVisibility(View.GONE);
					loadCarTypes(String.valueOf(goType), "");
				} else {
					useTypeLayout.setVisibility(View.VISIBLE);
					carTypeView.setVisibility(View.GONE);
				}
				
				break;
			case REQUEST_ADDRESS:
				// Clearing routeSearched lets the next route result refresh the distance and
				// duration for the new start.
				startAddress = (AddressInfo) data.getExtras().getSerializable("key_object");
				startAddressView.setText(startAddress.getAddress());
				
				this.order.setFrom_addr(startAddress.getAddress());
				this.order.setFrom_lat(startAddress.getLatitude());
				this.order.setFrom_lon(startAddress.getLongitude());
				
				System.out.println("vdsdsdsdsfdsfds" + startAddress.getLatitude() + "--" + startAddress.getLongitude());
				
				this.routeSearched = false;
				
				break;
			case REQUEST_PASSENGER:
				// The picked passenger's name and phone feed submitOrder, which otherwise falls
				// back to UserManager's passenger name and phone.
				PassengerInfo passenger = (PassengerInfo) data.getExtras().getSerializable("passenger");
				
				passengerView.setText(passenger.getName());
				passengerNameView.setText(passenger.getName());
				passengerPhoneView.setText(passenger.getPassenger_phone());
				
				break;
			}
		}
	}

	private void selectPassenger() {
		Intent intent = new Intent(getActivity(), FilloutPassengerActivity.class);
		startActivityForResult(intent, REQUEST_PASSENGER);
	}
	
	/**
	 * The dialog's time string becomes orderParams.appointment_time and its text goes on screen;
	 * the window is stretched to the full display width after show.
	 */
	private void showTimeDialog() {
		final TimeSelectDialog dialog = new TimeSelectDialog(getActivity());

		dialog.show();
		
		dialog.setOnTimeSelectedListener(new TimeSelectListener() {
			@Override
			public void onTimeSelected(String text, String time) {
				timeView.setText(text);
				
				orderParams.setAppointment_time(time);
			}
		});
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width= display.getWidth();
		dialog.getWindow().setAttributes(lp);
	}
	
	/**
	 * Offers the packages of the selected car model. A pick sets the label, the km and hour
	 * fields, the price in moneyCostView (later sent as pre_fee) and calculateMoney.car_type_id,
	 * which submit requires.
	 */
	private void showCharteredTypeDialog() {
		final CharterWheelDialog dialog = new CharterWheelDialog(getActivity());

		dialog.show();

		dialog.setSelectListener(new CharterTypeSelectListener() {
			@Override
			public void onCarTypeSelected(CarType carType) {
				charteredTypeView.setText(carType.getChartered_hour() + "小时" + carType.getChartered_km() + "公里" + carType.getChartered_charge() + "元");
				
				charteredKm = Float.valueOf(carType.getChartered_km());
				charteredHour = Float.valueOf(carType.getChartered_hour());
				
				moneyCostView.setText("" + carType.getChartered_charge());
				moneyLayout.setVisibility(View.VISIBLE);
				mileageView.setVisibility(View.VISIBLE);
				
				mileageView.setText("约" + carType.getChartered_km() + "公里 " + carType.getChartered_hour() + "小时");
				calculateMoney.setCar_type_id("" + carType.getCar_type_id());
			}
		});
		// The list is the one saved by the last car-model tap or reorder restore.
		dialog.setCarTypes(carTypes);
		Display display= getActivity().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width= display.getWidth();
		dialog.getWindow().setAttributes(lp);
	}
	
	private int locationUpdateCount;

	/**
	 * Counts successful location fixes.
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		super.onLocationChanged(amapLocation);
		
		// Only a fix with error code 0 is used, and only while no start address exists, so a
		// picked or restored start is never overwritten.
		if(amapLocation != null && amapLocation.getErrorCode() == 0) {
			if (startAddress == null) {
				// Removes the province and city names from the full address and trims the rest,
				// leaving the street-level part for the label.
				String address = amapLocation.getAddress().replace(amapLocation.getProvince(), "").replace(amapLocation.getCity(), "").trim();
				startAddress = new AddressInfo();
				startAddress.setAddress(address);
				startAddress.setLatitude(amapLocation.getLatitude());
				startAddress.setLongitude(amapLocation.getLongitude());
				
				// An empty remainder still sets startAddress with coordinates, but leaves the
				// label and order untouched, and the submit check then rejects the empty address.
				if(!address.equals("")) {
					startAddressView.setText("" + address);
					
					this.order.setFrom_addr("" + address);
					this.order.setFrom_lat(amapLocation.getLatitude());
					this.order.setFrom_lon(amapLocation.getLongitude());
				}
			}
			
			locationUpdateCount++;
			if(locationUpdateCount % 30 == 0) {
			}
		}
	}
	
	/**
	 * One-second throttle for loadApprovers; repeated taps inside that window do nothing.
	 */
	private long lastLoadTime = 0;

	/** 审核员 */
	private void loadApprovers() {
		// Sends the user's token, shows a loading dialog, and on success opens a picker whose
		// choice fills the approver fields and submits.
		if (System.currentTimeMillis() - lastLoadTime >= 1000) {
			lastLoadTime = System.currentTimeMillis();

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("ptoken", "" + UserManager.getInstance().getPtoken());

			JsonResponseParser<CheckManInfo> parser = new JsonResponseParser<CheckManInfo>(CheckManInfo.class);
			RequestSender requestSender = new ApiClient(getActivity(), parser);

			loadingDialog = new LoadingDialog(getActivity());
			loadingDialog.setLoadingMessage("");
			loadingDialog.show();

			requestSender.sendRequest("https://api.example/api/passenger/change_part_approval", new JSONObject(params), new ResponseCallback<List<CheckManInfo>>() {
						@Override
						public void onSuccess(List<CheckManInfo> t) {
							loadingDialog.dismiss();

							// The fetched list is not stored in approvers, so each charter submit
							// fetches it again.
							if(t != null) {
								CheckManDialog dialog = new CheckManDialog(getActivity());
								dialog.setListener(new ApprovalSelectListener() {
									@Override
									public void onCheckManSelected(CheckManInfo info) {
										if(info != null) {
											orderParams.setApproval_name("" + info.getApproval_name());
											orderParams.setApproval_id("" + info.getApproval_id());
											
											submitOrder(applyType, orderParams);
										}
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

							// Dismissed here as well as in onSuccess; dismissing a dialog that is
							// already dismissed does nothing.
							loadingDialog.dismiss();
						}
					});
		}
	}
	
	/**
	 * Kept apart from the approver throttle, so picking an approver right after the fetch is not
	 * blocked.
	 */
	private long lastSubmitTime = 0;

	/**
	 * Builds the orderApply request from the form and the shared state, then posts it. Charter
	 * success opens the order list and finishes this activity; reserve success looks up the new
	 * order and opens its detail screen.
	 */
	private void submitOrder(String apply, ApplyOrderNoNecessary params) {
		if (System.currentTimeMillis() - lastSubmitTime >= 1000) {
			lastSubmitTime = System.currentTimeMillis();

			loadingDialog = new LoadingDialog(getActivity());
			loadingDialog.setLoadingMessage("提交中...");
			loadingDialog.show();
			
			// Reserve mode rewrites params.pay_type to 1 before it is copied into both order_type
			// and pay_type.
			applyType = "1";
			
			if(this.applyMode == MODE_CHARTERED) {
				applyType = "1";
			} else if(this.applyMode == MODE_CHARTERED_RESERVE) {
				applyType = "3";
				params.setPay_type("1");
			}
			
			Map<String, Object> map = new HashMap<String, Object>();
			
			map.put("ptoken", "" + UserManager.getInstance().getPtoken());
			
			map.put("car_type_id", "" + calculateMoney.getCar_type_id());

			map.put("order_type", params.getPay_type());

			// Typed passenger details win; blank fields fall back to UserManager's passenger name
			// and phone.
			if(!passengerNameView.getText().toString().trim().equals("")) {
				map.put("passenger_name", "" + passengerNameView.getText().toString().trim());
			} else {
				map.put("passenger_name", "" + UserManager.getInstance().getPassengerName());
			}
			
			if(!passengerPhoneView.getText().toString().trim().equals("")) {
				map.put("passenger_phone", "" + passengerPhoneView.getText().toString().trim());
			} else {
				map.put("passenger_phone", "" + UserManager.getInstance().getPassengerPhone());
			}

			// startAddress is non-null here, because every route to this method passes the submit
			// click's address check first.
			map.put("from_addr", "" + startAddress.getAddress());
			
			map.put("from_lat", "" + startAddress.getLatitude());
			map.put("from_lon", "" + startAddress.getLongitude());
			
			// Distance and time come from the chosen package or the first route result. For
			// example, 4.5 km and 2 h give pre_meter 4500.0 and pre_time 7200.0 seconds, and
			// pre_fee drops any 元 from the price label.
			map.put("estimate_mileage", "" + CommonUtil.formatFloat(charteredKm));
			map.put("booking_type", 2 + "");

			//预计里程数
			map.put("pre_meter", charteredKm * 1000 + "");
			//预计时间
			map.put("pre_time", charteredHour * 60 * 60 + "");
			//预计费用
			map.put("pre_fee", ("" + moneyCostView.getText()).replace("元", ""));
			
			if(params == null) {
				params = new ApplyOrderNoNecessary();
			}

			// is_timely is 0 when DateUtil.isOutOfTimeRange is true and 1 otherwise; both keys are
			// sent only with a non-empty appointment time.
			if (!CommonUtil.isStringEmpty(params.getAppointment_time())) {
				map.put("appointment_time", "" + params.getAppointment_time());

				map.put("is_timely", getTimelyFlag(params.getAppointment_time()));
			}

			if (!CommonUtil.isStringEmpty(params.getPay_type())) {
				map.put("pay_type", "" + params.getPay_type());
			}
			
			// Approver fields are sent only in charter mode, the only path that picks an approver.
			if(this.applyMode == MODE_CHARTERED && !CommonUtil.isStringEmpty(params.getApproval_id())) {
				map.put("approval_id", "" + params.getApproval_id());
			}
			if(this.applyMode == MODE_CHARTERED && !CommonUtil.isStringEmpty(params.getApproval_name())) {
				map.put("approval_name", "" + params.getApproval_name());
			}

			if (!CommonUtil.isStringEmpty(params.getUse_explain())) {
				map.put("use_explain", "" + params.getUse_explain());
			}

			if (!CommonUtil.isStringEmpty(params.getUse_type())) {
				map.put("use_type", "" + params.getUse_type());
			}

			// An explicit 1 in is_return wins; otherwise returnStatus is sent, which is 9 unless
			// the checkbox was ticked.
			if(!CommonUtil.isStringEmpty(params.getIs_return()) && params.getIs_return().equals("1")) {
				map.put("is_return", "" + params.getIs_return());
			} else {
				map.put("is_return", "" + returnStatus);
			}

			// Destination fields are optional and are sent only when non-empty.
			if(!CommonUtil.isStringEmpty(params.getTo_addr())) {
				map.put("to_addr", "" + params.getTo_addr());
			}
			
			if(!CommonUtil.isStringEmpty(params.getTo_lat())) {
				map.put("to_lat", "" + params.getTo_lat());
			}
			
			if(!CommonUtil.isStringEmpty(params.getTo_lon())) {
				map.put("to_lon", "" + params.getTo_lon());
			}

			// reorder carries the earlier order's id, or 0 for a new order.
			if(reorder) {
				map.put("reorder", "" + order.getOrder_id());
			} else {
				map.put("reorder", "0");
			}

			map.put("device_type", "1");
			map.put("soft_version", "" + CommonUtil.getVersionCode(getActivity()));

			JsonResponseParser<ApplySuccess> parser = new JsonResponseParser<ApplySuccess>(ApplySuccess.class);

			ApiClient requestSender = new ApiClient(getActivity(), parser);

			requestSender.sendRequest("https://api.example/api/passenger/orderApply", new JSONObject(map),
					new ResponseCallback<ApplySuccess>() {
						@Override
						public void onSuccess(ApplySuccess o) {
							loadingDialog.dismiss();

							// getActivity() is checked because the response can arrive after the
							// fragment has been detached.
							if (getActivity() != null) {
								if(applyMode == MODE_CHARTERED) {
									Intent intent = new Intent(getActivity(), MyOrderActivity.class);

									getActivity().startActivity(intent);
									getActivity().finish();
								} else {
									String orderId = "" + o.getOrder_id();

									loadOrderDetail(orderId);
								}
							}
						}

						@Override
						public void onResult(Result result) {
							super.onResult(result);

							loadingDialog.dismiss();
						}
					});
		}
	}
	
	/**
	 * Out of range gives 0 and in range gives 1; it is protected, so subclasses can change how
	 * is_timely is decided.
	 */
	protected String getTimelyFlag(String date) {
		return DateUtil.isOutOfTimeRange(date) ? "0" : "1";
	}

	/**
	 * Queries listOrder by order id and opens the first result in UseCarActivityNew; a null or
	 * empty list does nothing.
	 */
	private void loadOrderDetail(String orderId) {
		Map<String, Object> map = new HashMap<String, Object>();
		
		map.put("ptoken", "" + UserManager.getInstance().getPtoken());
		map.put("orderid", "" + orderId);
		
		JsonResponseParser<MyOrder> parser = new JsonResponseParser<MyOrder>(MyOrder.class);
		
		ApiClient requestSender = new ApiClient(getActivity(), parser);
		
		requestSender.sendRequest("https://api.example/api/passenger/listOrder", new JSONObject(map),
				new ResponseCallback<List<MyOrder>>() {
					@Override
					public void onSuccess(List<MyOrder> list) {
						if(list != null && list.size() != 0) {
							MyOrder myOrder = list.get(0);
							
							Intent intent = new Intent(getActivity(), UseCarActivityNew.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("key_object_myorder", myOrder);
							intent.putExtras(bundle);
							
							getActivity().startActivity(intent);
						}
					}

					@Override
					public void onResult(Result result) {
						super.onResult(result);
					}
				});
	}

	/**
	 * Posts to getCarType with go_type taken from the goType field, and with use_type only when
	 * car is non-empty. Each key of the response's data object becomes a CarType row in the
	 * adapter and an entry in charteredTypes.
	 */
	private void loadCarTypes(String go, String car) {
		Map<String, Object> map = new HashMap<>();
		
		map.put("ptoken", UserManager.getInstance().getPtoken() + "");
		map.put("go_type", String.valueOf(goType));
		map.put("service", "1");
		
		if(!car.equals("")) {
			map.put("use_type", "" + car);
		}
		
        ResponseParser parser = new JsonResponseParser<String>(String.class);
        // Data decoding is turned off, and the String result is parsed by hand below as a JSON
        // object holding data.
        parser.setDecodeData(false);
		
        ApiClient requestSender = new ApiClient(getActivity(), parser);
        
        requestSender.sendRequest("https://api.example/api/passenger/getCarType", new JSONObject(map), new ResponseCallback<String>() {
			@Override
			public void onSuccess(String t) {
                try {
                	JSONObject ob = new JSONObject(t).optJSONObject("data");
                	
                	List<CarTypeChartered> list = new ArrayList<>();
                	
                	List<CarType> types = new ArrayList<>();
                	
                	// A missing data object leaves charteredTypes untouched and hides the car row,
                	// because types stays empty.
                	if(ob != null) {
                		@SuppressWarnings("unchecked")
						Iterator<String> it = ob.keys();
                		
                		charteredTypes.clear();
                		
            			while(it.hasNext()) {
							String key = it.next().toString();
							
							// Each value is turned back into JSON text and read by Gson; only its
							// key, name and rank go into the row shown.
							String json = ob.optJSONObject(key) + "";
                        	
                        	System.out.println("sdfsdfdsfdsfssdf:" + json);
							
							CarTypeChartered type = new Gson().fromJson(json, CarTypeChartered.class);
							
                        	list.add(type);
                        	
                        	CarType carType = new CarType();
                        	
                        	carType.setCar_type("" + key);
                        	carType.setCar_type_name("" + type.getName());
                        	
                        	carType.setRank(type.getRank());
                        	
                        	types.add(carType);
                        	
                        	charteredTypes.put(key, type);
                        }
            		}

                	if(types.size() <= 0) {
						carTypeLayout.setVisibility(View.GONE);
					} else {
						carTypeLayout.setVisibility(View.VISIBLE);

						carTypeAdapter.setData(types);
					}

                	// On reorder the old model and package are restored: the adapter marks the old
                	// key, carTypes becomes that model's packages, and the matching package fills
                	// the label, price and mileage.
                	if(reorder) {
                		calculateMoney.setCar_type("" + order.getCar_type());
                		
                		calculateMoney.setCar_type_id("" + order.getCar_type_id());

						String ct = "" + order.getCar_type();
						carTypeAdapter.setSelectedId(ct);
						
						CarTypeChartered orderType = charteredTypes.get(order.getCar_type());
						carTypes = orderType.getTypes();
						
						// Ids are matched by their string forms; with no match the package label
						// stays as it was, although calculateMoney.car_type_id is already set.
						for(int i = 0; i < carTypes.size(); i++) {
							if(("" + carTypes.get(i).getCar_type_id()).equals("" + order.getCar_type_id())) {
								CarType selectedType = carTypes.get(i);
								charteredTypeView.setText(selectedType.getChartered_hour() + "小时" + selectedType.getChartered_km() + "公里" + selectedType.getChartered_charge() + "元");
								moneyCostView.setText("" + selectedType.getChartered_charge());
								
								moneyLayout.setVisibility(View.VISIBLE);
								mileageView.setVisibility(View.VISIBLE);
								
								mileageView.setText("约" + selectedType.getChartered_km() + "公里 " + selectedType.getChartered_hour() + "小时");
							}
						}
					}
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
			}

			@Override
			public void onResult(Result result) {
				super.onResult(result);
			}
		});
	}
	
	/**
	 * Uses only the first non-empty route result after each start change. These values overwrite
	 * any package km and hours that submitOrder would send.
	 */
	@Override
	public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode) {
		super.onDriveRouteSearched(driveRouteResult, rCode);
		
		if(driveRouteResult != null && driveRouteResult.getPaths().size() > 0) {
			if(!routeSearched) {
				routeSearched = true;
				
				for(int i = 0; i < driveRouteResult.getPaths().size(); i++) {
					DrivePath drivePath = driveRouteResult.getPaths().get(i);
					
					// The loop leaves the last path's values. Distance in metres is divided by
					// 1000 and duration in seconds by 3600, so 12000 m and 1800 s give 12 km and
					// 0.5 h, shown as 30 minutes.
					charteredKm = drivePath.getDistance() / 1000;
					charteredHour = drivePath.getDuration() / 3600f;
				}
				
				mileageView.setText("约" + CommonUtil.formatFloat(charteredKm) + "公里  " + CommonUtil.formatFloat((charteredHour * 60)) + "分钟");
			}
		}
	}
}
