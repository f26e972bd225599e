/*
 * Runs the ride-application screen: it inflates a top and a bottom panel into the route containers
 * of the base fragment, then gathers pickup, destination, pay type, use type, car model, time,
 * passenger and return-trip choice. Route results fill distanceMeters and durationSeconds, and
 * refreshEstimate turns them into a cost-estimate request whose reply lands in costText. On
 * submit, the checks depend on serviceType, an approver may be picked first, and then submitOrder
 * posts the order and navigates away. orderParams, calculateMoney, myOrder and the two AddressInfo
 * fields are the shared state that every handler writes and submitOrder reads. For a reorder,
 * setOrder must run before the view is created, because fillReorderData reads myOrder there.
 */
package com.syvevel.passenger.car.fragment.ext;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DriveRouteResult;
import com.google.gson.Gson;
import com.syvevel.passenger.R;
import com.syvevel.passenger.bean.AddressInfo;
import com.syvevel.passenger.bean.ApplySuccess;
import com.syvevel.passenger.bean.CarType;
import com.syvevel.passenger.bean.CarTypeChartered;
import com.syvevel.passenger.bean.CheckManInfo;
import com.syvevel.passenger.bean.MoneyCost;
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

import org.json.JSONObject;

/**
 * Handles its own clicks through onClick; the charter-package row and the return checkbox get
 * separate anonymous listeners in initViews.
 */
public class BaseApplyFragment extends BaseRouteFragment implements View.OnClickListener {
    /**
     * SERVICE_BOOKING and SERVICE_CHARTERED share the value 2, and SERVICE_INSTANT and
     * SERVICE_DAILY share 3, so a serviceType of 2 or 3 matches both names of its pair; the
     * branches in this class test only BOOKING, INSTANT, SPECIAL and GROUP.
     */
    public final int SERVICE_BOOKING = 2;
    public final int SERVICE_INSTANT = 3;
    public final int SERVICE_CHARTERED = 2;
    public final int SERVICE_DAILY = 3;
    public final int SERVICE_SPECIAL = 4;
    public final int SERVICE_GROUP = 5;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     * REQUEST_CAR_TYPE opens the use-type picker (UseCarTypeActivity), not the car-model list,
     * which is loaded into carTypeRecycler instead.
     */
    public final int REQUEST_CAR_TYPE = 100;
    public final int REQUEST_EXPLAIN = 101;
    public final int REQUEST_FROM_ADDRESS = 102;
    public final int REQUEST_TO_ADDRESS = 103;
    public final int REQUEST_PASSENGER = 104;

    /**
     * Compared with the SERVICE_ constants throughout this class.
     */
    public int serviceType = 2;
    /**
     * goType is sent as go_type by loadCarTypes, and orderType as type by loadCostEstimate; the
     * pay-type listener sets both to the selected pay-type code.
     */
    public int goType = 1;
    public int orderType = 1;
    /**
     * Guards addToContainers so the panels are attached only once per view lifetime.
     */
    private boolean initialized = false;
    private View viewTop;
    private View viewBottom;
    private RecyclerView carTypeRecycler;
    private LinearLayout carTypeLayout;
    private RvCarTypeAdapter carTypeAdapter;
    /**
     * Last use type chosen in the picker or rebuilt from a reordered order; its key becomes
     * orderParams use_type.
     */
    private UseCarType useCarType = null;
    private LoadingDialog loadingDialog;
    /**
     * Set by refreshEstimate and by the approver callback (booking and instant give "1", special
     * and group give "3"), then passed to submitOrder as its type argument.
     */
    private String orderTypeCode;
    /**
     * Set in metres and seconds either from the last drive path or from a charter package, and
     * read by both the estimate and the submit requests.
     */
    protected float distanceMeters;
    protected float durationSeconds;
    /**
     * Makes onDriveRouteSearched accept only the first route result after an address change; each
     * address change clears it again.
     */
    private boolean routeSearched;
    /**
     * Holds the selected car model: car_type is the key from the car-type reply and car_type_id is
     * the id submitted with the order. Both are cleared whenever the pay type changes.
     */
    protected CalculateMoney calculateMoney = new CalculateMoney();
    protected TextView costText;
    /**
     * 1 means a return trip is wanted and 9 means it is not. It is kept in step with the is_return
     * value in orderParams.
     */
    private int returnFlag = 9;       //1 or 9
    private int locationUpdateCount;
    protected CheckBox returnCheckBox;

    private TextView userNameText;
    private TextView fromAddressText;
    private TextView toAddressText;
    private TextView mileageText;
    private TextView payTypeText;
    private TextView charteredTypeText;
    private TextView explainText;
    private TextView carTypeText;
    private TextView submitText;
    private TextView timeText;
    private TextView passengerNameText;
    private TextView passengerPhoneText;

    private PayTypeView payTypeView;
    protected CarTypeView carTypeView;
    protected RelativeLayout explainLayout;
    private LinearLayout userLayout;
    private LinearLayout moneyLayout;
    protected LinearLayout addendLayout;
    protected LinearLayout charteredTypeLayout;
    private LinearLayout timeLayout;
    private RelativeLayout typeLayout;
    protected LinearLayout typeLayoutContainer;

    /**
     * Read only by the submit handler; when it is null or empty, the handler calls loadApprovers,
     * which shows its own approver dialog.
     */
    private List<CheckManInfo> approvers;
    /**
     * Holds the pickup and destination coordinates that refreshEstimate checks, and, for a
     * reorder, the source order passed to setOrder.
     */
    public MyOrder myOrder = new MyOrder();
    private AddressInfo fromAddress;
    private AddressInfo toAddress;
    /**
     * Accumulates the optional order fields that submitOrder copies into the request when they are
     * non-empty.
     */
    private ApplyOrderNoNecessary orderParams = new ApplyOrderNoNecessary();
    protected boolean isReorder;         //是否是重新派单
    /**
     * Timestamps of the last approver fetch, the last submit and the last submit tap, used for the
     * 1000 ms throttles below.
     */
    private long lastApprovalTime = 0;
    private long lastSubmitTime = 0;
    private long lastClickTime = 0;

    /**
     * Returns true when less than 1000 ms have passed since the previous call, and stamps the time
     * on every call, so steady taps 600 ms apart keep being rejected: at 0 it returns false, at
     * 600 true, at 1200 true again.
     */
    private boolean isFastClick() {
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            lastClickTime = System.currentTimeMillis();
            return true;
        } else {
            lastClickTime = System.currentTimeMillis();
            return false;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both panels are inflated without a parent; they are attached to the base fragment's
        // containers only through addToContainers.
        viewTop = LayoutInflater.from(getActivity()).inflate(R.layout.viewtop_baseapply, null);
        viewBottom = LayoutInflater.from(getActivity()).inflate(R.layout.viewbottom_baseapply, null);
        // Containers are attached once per view; onDestroyView clears the flag so a recreated
        // view gets its own.
        if (!initialized) {
            addToContainers(viewTop, viewBottom);
            initialized = true;
        }
        initViews();
        initListeners();
        fillReorderData();
    }

    @Override
    public void onDestroyView() {
        initialized = false;
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_addstart:
                Intent intent8 = new Intent(getActivity(), SelectAddressActivity.class);
                intent8.putExtra("key_type", 1);
                startActivityForResult(intent8, REQUEST_FROM_ADDRESS);
                break;

            case R.id.tv_addend:
                Intent intent9 = new Intent(getActivity(), SelectAddressActivity.class);
                intent9.putExtra("key_type", 2);
                startActivityForResult(intent9, REQUEST_TO_ADDRESS);
                break;

            case R.id.tv_pay:
                // Toggles the pay-type panel. pay_authority from the logged-in user decides which
                // options it shows, and it stays 1 if reading or parsing the value throws.
                if (payTypeView.getVisibility() == View.GONE) {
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

            // Checks run in a fixed order and the first failure shows a toast and stops, so only
            // one message appears per tap.
            case R.id.tv_submitapply:

                if (isFastClick()) {
                    ToastUtil.showToast("点太快了啦 ~ ~ ");
                    return;
                }
                if (fromAddress == null || CommonUtil.isStringEmpty("" + fromAddress.getAddress())) {
                    ToastUtil.showToast("请选择出发地");
                    return;
                }

                // Only booking and special trips need a destination; other services may submit
                // without one.
                if ((serviceType == SERVICE_BOOKING || serviceType == SERVICE_SPECIAL) && (toAddress == null || CommonUtil.isStringEmpty("" + toAddress.getAddress()))) {
                    ToastUtil.showToast("请选择目的地");
                    return;
                }

                // Booking and instant trips need a pay type. Pay type "3" also needs a use reason,
                // and any pay type other than "1" needs a use type. All of them need a car model
                // id and an approver.
                if (serviceType == SERVICE_BOOKING || serviceType == SERVICE_INSTANT) {
                    if (CommonUtil.isStringEmpty(orderParams.getPay_type())) {
                        ToastUtil.showToast("请选择支付类型");
                        return;
                    }
                    if (orderParams.getPay_type().equals("3") && CommonUtil.isStringEmpty(orderParams.getUse_explain())) {
                        ToastUtil.showToast("请选择用车事由");
                        return;
                    }
                    if (!orderParams.getPay_type().equals("1") && CommonUtil.isStringEmpty(orderParams.getUse_type())) {
                        ToastUtil.showToast("请选择用车类型");
                        return;
                    }
                    if (CommonUtil.isStringEmpty(calculateMoney.getCar_type_id())) {
                        ToastUtil.showToast("请选择车型");
                        return;
                    }
                    // With no cached approvers, this tap only starts the fetch; loadApprovers
                    // shows the picker itself and submits from its callback.
                    if (approvers == null || approvers.size() == 0) {
                        loadApprovers();
                        return;
                    } else {
                        // The approver's name and id go into orderParams before submitOrder reads
                        // them.
                        CheckManDialog checkManDialog = new CheckManDialog(getActivity());
                        checkManDialog.setListener(new ApprovalSelectListener() {
                            @Override
                            public void onCheckManSelected(CheckManInfo checkManInfo) {
                                orderParams.setApproval_name("" + checkManInfo.getApproval_name());
                                orderParams.setApproval_id("" + checkManInfo.getApproval_id());
                                submitOrder(orderTypeCode, orderParams);
                            }
                        });
                        checkManDialog.show();
                        checkManDialog.setTitle("选择审核员");
                        checkManDialog.setCheckMen(approvers);
                    }
                } else {
                    // Other services skip the pay-type and approver checks and need only a car
                    // model id.
                    if (CommonUtil.isStringEmpty(calculateMoney.getCar_type_id())) {
                        ToastUtil.showToast("请选择车型");
                        return;
                    }
                    submitOrder(orderTypeCode, orderParams);
                }
                break;

            case R.id.linear_user:
                openPassengerPicker();
                break;

            case R.id.linear_time:
                showTimePicker();
                break;

            case R.id.tv_type:
                // The current use-type key and pay type go to the picker so it can preselect and
                // filter; the pay type may be null before one is chosen.
                Intent intent5 = new Intent(getActivity(), UseCarTypeActivity.class);
                if (useCarType != null) {
                    intent5.putExtra("key_id", "" + useCarType.getKey());
                }
                intent5.putExtra("key_pay_type", orderParams.getPay_type());
                startActivityForResult(intent5, REQUEST_CAR_TYPE);
                break;

            case R.id.tv_explain:
                // The current reason text is passed back in so the picker can show it for editing.
                Intent intent4 = new Intent(getActivity(), UseCarExplainActivity.class);
                if (!CommonUtil.isStringEmpty("" + explainText.getText()))
                    intent4.putExtra("key_str", "" + explainText.getText());
                startActivityForResult(intent4, REQUEST_EXPLAIN);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case REQUEST_CAR_TYPE:
                    useCarType = (UseCarType) data.getExtras().getSerializable("key_object");
                    carTypeText.setText("" + useCarType.getTitle());
                    if (serviceType == SERVICE_INSTANT || serviceType == SERVICE_GROUP) {
                        // Reloads the car-model list for the new use type and stores the key as
                        // use_type for submitOrder.
                        loadCarTypes("" + goType, "" + useCarType.getKey());
                    } else {
                        loadCarTypes("" + goType, "" + useCarType.getKey());
                    }
                    orderParams.setUse_type("" + useCarType.getKey());
                    break;
                case REQUEST_EXPLAIN:
                    String str = data.getStringExtra("key_str");
                    explainText.setText("" + str);
                    orderParams.setUse_explain("" + str);

                    // With pay type "1", the use-type row stays hidden and car models load without
                    // a use type; otherwise the row is shown and the CarTypeView is hidden.
                    if (orderParams != null && orderParams.getPay_type() != null && orderParams.getPay_type().equals("1")) {
                        typeLayout.setVisibility(View.GONE);
                        loadCarTypes("4", "");
                    } else {
                        typeLayout.setVisibility(View.VISIBLE);
                        carTypeView.setVisibility(View.GONE);
                    }
                    break;
                case REQUEST_FROM_ADDRESS:
                    // The pickup is copied into myOrder because refreshEstimate checks coordinates
                    // there, while submitOrder reads fromAddress.
                    fromAddress = (AddressInfo) data.getExtras().getSerializable("key_object");
                    fromAddressText.setText(fromAddress.getAddress());
                    myOrder.setFrom_addr(fromAddress.getAddress());
                    myOrder.setFrom_lat(fromAddress.getLatitude());
                    myOrder.setFrom_lon(fromAddress.getLongitude());
                    System.out.println("vdsdsdsdsfdsfds" + fromAddress.getLatitude() + "--" + fromAddress.getLongitude());
                    // Clearing routeSearched lets the next route result replace the distance and
                    // duration of the old route.
                    routeSearched = false;
                    refreshEstimate();
                    break;

                case REQUEST_TO_ADDRESS:
                    toAddress = (AddressInfo) data.getExtras().getSerializable("key_object");
                    toAddressText.setText("" + toAddress.getAddress());
                    myOrder.setTo_addr(toAddress.getAddress());
                    myOrder.setTo_lat(toAddress.getLatitude());
                    myOrder.setTo_lon(toAddress.getLongitude());
                    // The destination is also stored in orderParams, because submitOrder reads
                    // the destination from there and the pickup from fromAddress.
                    orderParams.setTo_addr("" + toAddress.getAddress());
                    orderParams.setTo_lat("" + toAddress.getLatitude());
                    orderParams.setTo_lon("" + toAddress.getLongitude());
                    routeSearched = false;
                    refreshEstimate();
                    break;

                case REQUEST_PASSENGER:
                    // Shows the chosen passenger; submitOrder sends these two TextViews and falls
                    // back to the logged-in user's name and phone when they are blank.
                    PassengerInfo passenger = (PassengerInfo) data.getExtras().getSerializable("passenger");
                    userNameText.setText(passenger.getName());
                    passengerNameText.setText(passenger.getName());
                    passengerPhoneText.setText(passenger.getPassenger_phone());
                    break;
            }
        }
    }

    /**
     * Must be called before onViewCreated for a reorder to be prefilled, since fillReorderData
     * runs only from there.
     */
    public void setOrder(MyOrder order, boolean bReorder) {
        this.myOrder = order;
        this.isReorder = bReorder;
    }

    private void initViews() {
        // The car-model list scrolls horizontally and shows what loadCarTypes fetches.
        carTypeLayout = (LinearLayout) viewTop.findViewById(R.id.linear_car_type);
        carTypeRecycler = (RecyclerView) viewTop.findViewById(R.id.rv_car_type);
        carTypeAdapter = new RvCarTypeAdapter(getActivity());
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        carTypeRecycler.setLayoutManager(manager);
        carTypeRecycler.setAdapter(carTypeAdapter);

        typeLayout = (RelativeLayout) viewTop.findViewById(R.id.linear_type);
        userLayout = (LinearLayout) viewTop.findViewById(R.id.linear_user);
        userNameText = (TextView) viewTop.findViewById(R.id.text_user);
        passengerNameText = (TextView) viewTop.findViewById(R.id.text_user_name);
        passengerPhoneText = (TextView) viewTop.findViewById(R.id.text_phone);
        fromAddressText = (TextView) viewTop.findViewById(R.id.tv_addstart);
        toAddressText = (TextView) viewTop.findViewById(R.id.tv_addend);
        returnCheckBox = (CheckBox) viewTop.findViewById(R.id.cb_select);
        carTypeText = (TextView) viewTop.findViewById(R.id.tv_type);
        explainText = (TextView) viewTop.findViewById(R.id.tv_explain);
        payTypeText = (TextView) viewTop.findViewById(R.id.tv_pay);
        payTypeView = (PayTypeView) viewTop.findViewById(R.id.view_paytype);
        timeLayout = (LinearLayout) viewTop.findViewById(R.id.linear_time);
        timeText = (TextView) viewTop.findViewById(R.id.tv_time);
        addendLayout = (LinearLayout) viewTop.findViewById(R.id.linear_addend);
        charteredTypeLayout = (LinearLayout) viewTop.findViewById(R.id.linear_charteredtype);
        carTypeView = (CarTypeView) viewTop.findViewById(R.id.view_cartype);
        explainLayout = (RelativeLayout) viewTop.findViewById(R.id.relative_explain);
        typeLayoutContainer = (LinearLayout) viewTop.findViewById(R.id.linear_type_layout);

        charteredTypeText = (TextView) viewTop.findViewById(R.id.tv_charteredtype);
        // Opens the charter-package picker only once a car model is chosen. For booking, a pay
        // type and, unless the pay type is "1", a use type must also be set.
        charteredTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (serviceType == SERVICE_BOOKING) {
                    if (CommonUtil.isStringEmpty(orderParams.getPay_type())) {
                        ToastUtil.showToast("请选择支付类型");
                        return;
                    }
                    if (!orderParams.getPay_type().equals("1") && CommonUtil.isStringEmpty(orderParams.getUse_type())) {
                        ToastUtil.showToast("请选择用车类型");
                        return;
                    }
                    if (CommonUtil.isStringEmpty(calculateMoney.getCar_type())) {
                        ToastUtil.showToast("请选择车型");
                        return;
                    }
                    showCharteredPicker();
                } else {
                    if (CommonUtil.isStringEmpty(calculateMoney.getCar_type())) {
                        ToastUtil.showToast("请选择车型");
                        return;
                    }
                    showCharteredPicker();
                }
            }
        });

        // Keeps returnFlag and orderParams is_return in step and re-estimates, because a return
        // trip is sent to the estimate request as is_return 1.
        returnCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    returnFlag = 1;
                    orderParams.setIs_return("1");
                } else {
                    returnFlag = 9;
                    orderParams.setIs_return("9");
                }
                refreshEstimate();
            }
        });

        // The submit button and the cost and mileage rows live in the bottom panel, the rest in
        // the top one.
        submitText = (TextView) viewBottom.findViewById(R.id.tv_submitapply);
        moneyLayout = (LinearLayout) viewBottom.findViewById(R.id.linear_money);
        mileageText = (TextView) viewBottom.findViewById(R.id.tv_mileage);
        costText = (TextView) viewBottom.findViewById(R.id.tv_moneycost);

        fromAddressText.setOnClickListener(this);
        toAddressText.setOnClickListener(this);
        carTypeText.setOnClickListener(this);
        explainText.setOnClickListener(this);
        payTypeText.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        submitText.setOnClickListener(this);
        userLayout.setOnClickListener(this);
    }

    /**
     * A new pay type clears the use type, car model and car-type label so choices made under the
     * old pay type are not submitted. The label 统付支付 hides the use-type row and loads car models
     * straight away.
     */
    private void initListeners() {
        payTypeView.setPayTypeListener(new PayTypeView.PayTypeListener() {
            @Override
            public void onPayTypeSelected(int orderType, String name) {
                payTypeText.setText(name);
                orderParams.setPay_type("" + orderType);
                explainLayout.setVisibility(View.VISIBLE);
                goType = orderType;
                BaseApplyFragment.this.orderType = orderType;
                carTypeText.setText("");
                carTypeLayout.setVisibility(View.GONE);
                orderParams.setUse_type(null);
                calculateMoney.setCar_type(null);
                calculateMoney.setCar_type_id(null);
                if (name.equals("统付支付")) {
                    typeLayout.setVisibility(View.GONE);
                    loadCarTypes("1", "");
                } else {
                    typeLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        carTypeAdapter.setOnCarTypeSelectedListener(new CarTypeSelectListener() {
            // Picking a car model stores its key and id and re-estimates, which is what first
            // starts the estimate for booking and special trips.
            @Override
            public void onCarTypeSelected(String carTypeName, String carTypeId) {
                calculateMoney.setCar_type_id("" + carTypeId);
                calculateMoney.setCar_type(carTypeName);
                refreshEstimate();
            }
        });
        // Special trips load car models as soon as the view opens, with no use type.
        if (serviceType == SERVICE_SPECIAL) {
            loadCarTypes("" + serviceType, "");
        }
        // Default appointment time; fillReorderData or the time picker replace it.
        orderParams.setAppointment_time("" + CommonUtil.getCurrentTime());
    }

    /**
     * Only a reorder is prefilled. The order's plan time, addresses, return flag, reason, pay
     * type, use type and approver are copied into the views, orderParams and the AddressInfo
     * fields.
     */
    private void fillReorderData() {
        if (isReorder && myOrder != null) {
            String timeStamp = "" + myOrder.getPlan_time();
            Date date = CommonUtil.parseDate(timeStamp, null);
            Calendar calendar = Calendar.getInstance();
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            String timeToday = "";
            // The day label compares only the day of the month. With today the 3rd and a plan day
            // of the 5th, the difference is 2 and the label is 后天; with today the 30th and a plan
            // day of the 1st, it is -29 and the label is 1号.
            if ((date.getDate() - day) == 0) {
                timeToday = "今天";
            } else if ((date.getDate() - day) == 1) {
                timeToday = "明天";
            } else if ((date.getDate() - day) == 2) {
                timeToday = "后天";
            } else {
                timeToday = date.getDate() + "号";
            }
            // Hours and minutes are not padded, so 9:05 shows as 9点5分.
            timeText.setText("预约" + timeToday + date.getHours() + "点" + date.getMinutes() + "分");
            orderParams.setAppointment_time(timeStamp);

            fromAddress = new AddressInfo();
            toAddress = new AddressInfo();

            fromAddress.setAddress("" + myOrder.getFrom_addr());
            fromAddress.setLatitude(myOrder.getFrom_lat());
            fromAddress.setLongitude(myOrder.getFrom_lon());

            toAddress.setAddress("" + myOrder.getTo_addr());
            toAddress.setLatitude(myOrder.getTo_lat());
            toAddress.setLongitude(myOrder.getTo_lon());

            fromAddressText.setText("" + myOrder.getFrom_addr());
            toAddressText.setText("" + myOrder.getTo_addr());

            // The return flag is restored only for booking; any value other than "1" becomes 9.
            if (serviceType == SERVICE_BOOKING) {
                returnFlag = ("" + myOrder.getIs_return()).equals("1") ? 1 : 9;
                orderParams.setIs_return("" + returnFlag);
                if (returnFlag == 1) {
                    returnCheckBox.setChecked(true);
                }
            }
            // Runs once the coordinates are in myOrder; for booking and special it sends an
            // estimate only if a car model is already set.
            refreshEstimate();

            String explain = "" + myOrder.getUse_explain();
            explainText.setText("" + explain);
            orderParams.setUse_explain("" + explain);

            String pay_type = "" + myOrder.getPay_type();
            orderParams.setPay_type(pay_type);
            System.out.println("sdfdsdsfsdf1:" + pay_type);
            // Pay type "2" selects option 2 and "1" selects option 1 and blanks the reason text,
            // though orderParams keeps the reason. Any other value selects option 4.
            if (pay_type.equals("2")) {
                typeLayout.setVisibility(View.VISIBLE);
                payTypeText.setText("公务支付");
                payTypeView.setSelect(2);
            } else if (pay_type.equals("1")) {
                typeLayout.setVisibility(View.GONE);
                explainText.setText("");
                payTypeText.setText("统付支付");
                payTypeView.setSelect(1);
            } else {
                typeLayout.setVisibility(View.VISIBLE);
                payTypeText.setText("自有用车");
                payTypeView.setSelect(4);
            }

            //用车类型
            String workTypeCode = myOrder.getUse_type();
            carTypeText.setText("" + CodeDictionary.getWorkType(workTypeCode));
            useCarType = new UseCarType();
            useCarType.setKey(Integer.parseInt(workTypeCode));
            // Instant and group trips load car models with "2" and the others with serviceType;
            // when the reply arrives, the order's car model is preselected.
            if (serviceType == SERVICE_INSTANT || serviceType == SERVICE_GROUP) {
                loadCarTypes("2", "" + useCarType.getKey());
            } else {
                loadCarTypes("" + serviceType, "" + useCarType.getKey());
            }
            orderParams.setUse_type("" + useCarType.getKey());

            orderParams.setApproval_name("" + myOrder.getApproval_name());
            orderParams.setApproval_id("" + myOrder.getApproval_id());

            // Booking and special trips copy the destination into orderParams for submitOrder;
            // other services show the order's charter hours instead.
            if (serviceType == SERVICE_BOOKING || serviceType == SERVICE_SPECIAL) {
                orderParams.setTo_addr("" + toAddress.getAddress());
                orderParams.setTo_lat("" + toAddress.getLatitude());
                orderParams.setTo_lon("" + toAddress.getLongitude());
            } else {
                charteredTypeText.setText(myOrder.getChartered_hour() + "小时");
            }
        }
    }

    /**
     * The picked passenger comes back under REQUEST_PASSENGER.
     */
    private void openPassengerPicker() {
        startActivityForResult(new Intent(getActivity(), FilloutPassengerActivity.class), REQUEST_PASSENGER);
    }

    /**
     * The listener stores the dialog's second value, not the display text, as appointment_time.
     * The window is widened to the screen width after show().
     */
    private void showTimePicker() {
        TimeSelectDialog dialog = new TimeSelectDialog(getActivity());
        dialog.show();
        dialog.setOnTimeSelectedListener(new TimeSelectListener() {
            @Override
            public void onTimeSelected(String time, String isTimely) {
                System.out.println("sdfsdfsfsddfs" + time + "--" + isTimely);
                timeText.setText(time);
                orderParams.setAppointment_time(isTimely);
            }
        });
        Display d = getActivity().getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth(); //宽度设置为屏幕
        dialog.getWindow().setAttributes(p);     //设置生效
    }

    /**
     * A charter package fixes distance, time and price, so the chosen package's charge goes
     * straight into costText with no estimate request.
     */
    private void showCharteredPicker() {
        CharterWheelDialog dialog = new CharterWheelDialog(getActivity());
        dialog.show();
        dialog.setSelectListener(new CharterTypeSelectListener() {
            @Override
            public void onCarTypeSelected(CarType carType) {
                charteredTypeText.setText(carType.getChartered_hour() + "小时" + carType.getChartered_km() + "公里" + carType.getChartered_charge() + "元");
                // Here the two route fields take the package's chartered_km and chartered_hour
                // in metres and seconds. submitOrder later sends them as pre_meter and pre_time and
                // divides the first by 1000 for estimate_mileage. The package charge goes straight
                // into costText with no estimate request.
                distanceMeters = Float.valueOf(carType.getChartered_km()) * 1000;
                // For example, a 4-hour, 50-km package gives durationSeconds 14400 and
                // distanceMeters 50000.
                durationSeconds = Float.valueOf(carType.getChartered_hour()) * 3600;
                costText.setText("" + carType.getChartered_charge());
                moneyLayout.setVisibility(View.VISIBLE);
                mileageText.setVisibility(View.VISIBLE);
                mileageText.setText("约" + carType.getChartered_km() + "公里 " + carType.getChartered_hour() + "小时");
            }
        });
        Display d = getActivity().getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth(); //宽度设置为屏幕
        dialog.getWindow().setAttributes(p);     //设置生效
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        super.onLocationChanged(location);
        if (location != null && location.getErrorCode() == 0) {
            String address = "";
            if (fromAddress == null) {
                String fullAddress = location.getAddress();
                address = fullAddress.replace(location.getProvince(), "").replace(location.getCity(), "").trim();

                // fromAddress is set even when the trimmed address is empty, but then neither the
                // label nor myOrder is updated, so refreshEstimate still finds no pickup
                // coordinates.
                fromAddress = new AddressInfo();
                fromAddress.setAddress(address);
                fromAddress.setLatitude(location.getLatitude());
                fromAddress.setLongitude(location.getLongitude());
                if (!address.equals("")) {
                    fromAddressText.setText("" + address);
                    myOrder.setFrom_addr("" + address);
                    myOrder.setFrom_lat(location.getLatitude());
                    myOrder.setFrom_lon(location.getLongitude());
                }
            }

            if (++locationUpdateCount % 30 == 0) {
            }
        }
    }

    /**
     * Does nothing until all four coordinates in myOrder are non-zero, an exact 0.0 meaning not
     * set. It then adds the endpoint markers and requests a cost estimate.
     */
    private void refreshEstimate() {
        System.out.println("vsfdsdsfdsf2");
        if (myOrder.getFrom_lat() != 0.0 && myOrder.getFrom_lon() != 0.0 && myOrder.getTo_lat() != 0.0 && myOrder.getTo_lon() != 0.0) {
            addEndpointMarkers(new LatLonPoint(myOrder.getFrom_lat(), myOrder.getFrom_lon()),
                    new LatLonPoint(myOrder.getTo_lat(), myOrder.getTo_lon()));

            mileageText.setVisibility(View.VISIBLE);
            // Service codes by serviceType: booking gives 2 and order type 1, instant 3 and 1,
            // special 4 and 3, group 5 and 3.
            String serviceStr = "2";
            orderTypeCode = "1";
            if (serviceType == SERVICE_BOOKING) {
                serviceStr = "2";
                orderTypeCode = "1";
            } else if (serviceType == SERVICE_INSTANT) {
                serviceStr = "3";
                orderTypeCode = "1";
            } else if (serviceType == SERVICE_SPECIAL) {
                serviceStr = "4";
                orderTypeCode = "3";
            } else if (serviceType == SERVICE_GROUP) {
                serviceStr = "5";
                orderTypeCode = "3";
            }

            // Booking and special trips wait for a car model before estimating; instant and group
            // estimate even when car_type is still null.
            if (serviceType == SERVICE_BOOKING || serviceType == SERVICE_SPECIAL) {
                if (calculateMoney.getCar_type() != null) {
                    // Mileage is sent in kilometres, so 12345 m is sent as 12345/1000 after
                    // formatFloat, and duration is sent in seconds.
                    loadCostEstimate(serviceStr, calculateMoney.getCar_type(), "" + CommonUtil.formatFloat(distanceMeters / 1000), orderTypeCode, "" + durationSeconds, returnFlag);
                    moneyLayout.setVisibility(View.VISIBLE);
                }
            }

            if (serviceType == SERVICE_INSTANT || serviceType == SERVICE_GROUP) {
                loadCostEstimate(serviceStr, calculateMoney.getCar_type(), "" + CommonUtil.formatFloat(distanceMeters / 1000), orderTypeCode, "" + durationSeconds, returnFlag);
                moneyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {
        super.onDriveRouteSearched(driveRouteResult, errorCode);
        if (driveRouteResult != null && driveRouteResult.getPaths().size() > 0 && !routeSearched) {
            routeSearched = true;
            for (int i = 0; i < driveRouteResult.getPaths().size(); i++) {
                distanceMeters = driveRouteResult.getPaths().get(i).getDistance();
                durationSeconds = driveRouteResult.getPaths().get(i).getDuration();
            }
            // For example, 12345 m and 1500 s show as about 12.345 km (as formatted by
            // formatFloat) and 25 minutes.
            mileageText.setText("约" + CommonUtil.formatFloat(distanceMeters / 1000) + "公里  " + CommonUtil.formatFloat(durationSeconds / 60) + "分钟");
            // Re-estimates now that the distance is known; routeSearched stops a second result for
            // the same addresses from doing this again.
            refreshEstimate();
        }
    }

    /**
     * Asks for car models with go_type taken from the goType field and service fixed at "2",
     * adding use_type only when it is non-empty. The raw reply string is parsed by parseCarTypes.
     */
    private void loadCarTypes(String type, String useType) {
        Map<String, Object> params = new HashMap<>();
        params.put("ptoken", "" + UserManager.getInstance().getPtoken());
        params.put("go_type", "" + goType);
        params.put("service", "2");
        if (!useType.equals("")) {
            params.put("use_type", "" + useType);
        }
        ResponseParser parser = new JsonResponseParser<>(String.class);
        parser.setDecodeData(false);
        new ApiClient(getActivity(), parser).sendRequest("https://api.ridehail.example/api/passenger/getCarType", new JSONObject(params), new ResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e("BaseApplyFragment", "onSuccess: " + s);
                List<CarType> list = parseCarTypes(s);
                // A non-empty list is shown. For a reorder, the order's car model is copied into
                // calculateMoney and preselected in the adapter.
                if (list != null && list.size() > 0) {
                    carTypeLayout.setVisibility(View.VISIBLE);
                    carTypeAdapter.setData(list);
                    if (isReorder) {
                        calculateMoney.setCar_type("" + myOrder.getCar_type());
                        calculateMoney.setCar_type_id("" + myOrder.getCar_type_id());
                        String typeId = "" + myOrder.getCar_type_id();
                        carTypeAdapter.setSelectedId(typeId);
                    }
                } else {
                    ToastUtil.showToast("暂无可选车型");
                    carTypeLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onResult(Result result) {
                super.onResult(result);
            }
        });
    }

    /**
     * Each key of the reply's data object becomes one CarType whose car_type is that key, whose id
     * is the first entry of its types list, and which keeps the name and rank. Never returns null:
     * any exception ends the loop and the items built so far are returned.
     */
    private List<CarType> parseCarTypes(String json) {
        List<CarType> carTypes = new ArrayList<>();
        Gson gson = new Gson();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject dataObject = jsonObject.optJSONObject("data");
            List<CarTypeChartered> datas = new ArrayList<>();
            if (dataObject != null) {
                Iterator iterator = dataObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next().toString();
                    JSONObject o = dataObject.optJSONObject(key);
                    CarTypeChartered carType = gson.fromJson(o + "", CarTypeChartered.class);
                    datas.add(carType);
                    CarType item = new CarType();
                    item.setCar_type("" + key);
                    if (carType.getTypes() != null && carType.getTypes().get(0) != null) {
                        item.setCar_type_id(carType.getTypes().get(0).getCar_type_id());
                    }
                    item.setCar_type_name("" + carType.getName());
                    item.setRank(carType.getRank());
                    carTypes.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Log.d("BaseApplyFragment", "getCarTypeList:==== " + new Gson().toJson(carTypes));
        }
        return carTypes;
    }

    /**
     * Ignores calls within 1000 ms of the last one. The fetched list goes only into the dialog,
     * and picking an approver sets the order code and submits at once.
     */
    private void loadApprovers() {
        if (System.currentTimeMillis() - lastApprovalTime >= 1000) {
            lastApprovalTime = System.currentTimeMillis();
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setLoadingMessage("");
            loadingDialog.show();
            Map<String, Object> params = new HashMap<>();
            params.put("ptoken", "" + UserManager.getInstance().getPtoken());
            JsonResponseParser<CheckManInfo> parser = new JsonResponseParser<>(CheckManInfo.class);
            new ApiClient(getActivity(), parser).sendRequest("https://api.ridehail.example/api/passenger/change_part_approval", new JSONObject(params), new ResponseCallback<List<CheckManInfo>>() {
                @Override
                public void onSuccess(List<CheckManInfo> checkManInfoList) {
                    loadingDialog.dismiss();
                    // A null list leaves nothing on screen once the loading dialog is closed.
                    if (checkManInfoList != null) {
                        CheckManDialog checkManDialog = new CheckManDialog(getActivity());
                        checkManDialog.setListener(new ApprovalSelectListener() {
                            @Override
                            public void onCheckManSelected(CheckManInfo checkManInfo) {
                                if (checkManInfo != null) {
                                    orderParams.setApproval_name("" + checkManInfo.getApproval_name());
                                    orderParams.setApproval_id("" + checkManInfo.getApproval_id());
                                    orderTypeCode = "1";
                                    if (serviceType == SERVICE_BOOKING) {
                                        orderTypeCode = "1";
                                    } else if (serviceType == SERVICE_INSTANT) {
                                        orderTypeCode = "1";
                                    } else if (serviceType == SERVICE_SPECIAL) {
                                        orderTypeCode = "3";
                                    } else if (serviceType == SERVICE_GROUP) {
                                        orderTypeCode = "3";
                                    }
                                    submitOrder(orderTypeCode, orderParams);
                                }
                            }
                        });
                        checkManDialog.show();
                        checkManDialog.setTitle("选择审核员");
                        checkManDialog.setCheckMen(checkManInfoList);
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
     * Sends the distance, time and car model for a price estimate. type comes from the orderType
     * field, not from the orderType parameter, which is sent as order_type.
     */
    private void loadCostEstimate(String service, String carType, String mileage, String orderType, String estimateTime, int isReturn) {
        Map<String, Object> params = new HashMap<>();
        params.put("ptoken", "" + UserManager.getInstance().getPtoken());
        params.put("type", "" + this.orderType);
        params.put("car_type", "" + carType);
        params.put("estimate_mileage", "" + mileage);
        params.put("order_type", "" + orderType);
        if (estimateTime != "") {
            params.put("estimate_time", "" + estimateTime);
        }
        // is_return is sent only for a return trip; 9 is left out.
        if (isReturn == 1) {
            params.put("is_return", "" + isReturn);
        }
        // The service code sent here is set from serviceType: booking gives 2, instant 1, special
        // 4 and group 3.
        if (serviceType == SERVICE_BOOKING) {
            params.put("service", "2");
        }
        if (serviceType == SERVICE_INSTANT) {
            params.put("service", "1");
        }
        if (serviceType == SERVICE_SPECIAL) {
            params.put("service", "4");
        }
        if (serviceType == SERVICE_GROUP) {
            params.put("service", "3");
        }

        JsonResponseParser<MoneyCost> parser = new JsonResponseParser<>(MoneyCost.class);
        new ApiClient(getActivity(), parser).sendRequest("https://api.ridehail.example/api/passenger/use_car_daily", new JSONObject(params), new ResponseCallback<MoneyCost>() {
            @Override
            public void onSuccess(MoneyCost success) {
                // The estimate arrives as a string and is parsed as a float, so a non-numeric
                // value throws NumberFormatException here.
                costText.setText("" + CommonUtil.formatFloat(Float.valueOf(success.getEstimate_cost())));
            }

            @Override
            public void onResult(Result result) {
                super.onResult(result);
            }
        });
    }

    /**
     * Ignores calls within 1000 ms of the last accepted one. It builds the order from the
     * AddressInfo fields, the route values, costText and the passed orderParams, then posts it.
     */
    private void submitOrder(String type, ApplyOrderNoNecessary orderParams) {
        if (System.currentTimeMillis() - lastSubmitTime >= 1000) {
            lastSubmitTime = System.currentTimeMillis();
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setLoadingMessage("提交中...");
            loadingDialog.show();

            // booking_type is 1 for booking and special trips and 2 for the rest.
            String isTimely = "2";
            if (serviceType == SERVICE_BOOKING || serviceType == SERVICE_SPECIAL) {
                isTimely = "1";
            }

            Map<String, Object> params = new HashMap<>();
            params.put("ptoken", "" + UserManager.getInstance().getPtoken());
            params.put("car_type_id", "" + calculateMoney.getCar_type_id());
            if (!passengerNameText.getText().toString().trim().equals("")) {
                params.put("passenger_name", "" + passengerNameText.getText().toString().trim());
            } else {
                params.put("passenger_name", "" + UserManager.getInstance().getPassengerName());
            }
            if (!passengerPhoneText.getText().toString().trim().equals("")) {
                params.put("passenger_phone", "" + passengerPhoneText.getText().toString().trim());
            } else {
                params.put("passenger_phone", "" + UserManager.getInstance().getPassengerPhone());
            }
            params.put("from_addr", "" + fromAddress.getAddress());
            params.put("from_lat", "" + fromAddress.getLatitude());
            params.put("from_lon", "" + fromAddress.getLongitude());
            params.put("estimate_mileage", "" + CommonUtil.formatFloat(distanceMeters / 1000));
            params.put("booking_type", "" + isTimely);
            params.put("pre_meter", "" + distanceMeters);
            params.put("pre_time", "" + durationSeconds);
            // The shown cost is reused as pre_fee after removing the 元 suffix, so a charter
            // package's charge is sent as it was displayed.
            params.put("pre_fee", ("" + costText.getText()).replace("元", ""));

            if (orderParams == null) {
                orderParams = new ApplyOrderNoNecessary();
            }

            if (!CommonUtil.isStringEmpty(orderParams.getAppointment_time())) {
                params.put("appointment_time", "" + orderParams.getAppointment_time());
                // is_timely is derived from the appointment time by getIsTimely.
                params.put("is_timely", getIsTimely(orderParams.getAppointment_time()));
            }

            // Special and group trips always go out with pay_type "1". This writes into the passed
            // object, which is the orderParams field when called from this class.
            if (serviceType == SERVICE_SPECIAL || serviceType == SERVICE_GROUP) {
                orderParams.setPay_type("1");
            }
            params.put("order_type", "" + orderParams.getPay_type());
            if (!CommonUtil.isStringEmpty(orderParams.getPay_type())) {
                params.put("pay_type", "" + orderParams.getPay_type());
            }
            if ((serviceType == SERVICE_BOOKING || serviceType == SERVICE_INSTANT) && !CommonUtil.isStringEmpty(orderParams.getApproval_id())) {
                params.put("approval_id", "" + orderParams.getApproval_id());
            }
            if ((serviceType == SERVICE_BOOKING || serviceType == SERVICE_INSTANT) && !CommonUtil.isStringEmpty(orderParams.getApproval_name())) {
                params.put("approval_name", "" + orderParams.getApproval_name());
            }

            if (!CommonUtil.isStringEmpty(orderParams.getUse_explain())) {
                params.put("use_explain", "" + orderParams.getUse_explain());
            }
            if (!CommonUtil.isStringEmpty(orderParams.getUse_type())) {
                params.put("use_type", "" + orderParams.getUse_type());
            }
            // is_return is "1" when orderParams says so; otherwise returnFlag is sent, which is 9
            // unless the checkbox set it.
            if (!CommonUtil.isStringEmpty(orderParams.getIs_return()) && orderParams.getIs_return().equals("1")) {
                params.put("is_return", "" + orderParams.getIs_return());
            } else {
                params.put("is_return", "" + returnFlag);
            }
            if (!CommonUtil.isStringEmpty(orderParams.getTo_addr())) {
                params.put("to_addr", "" + orderParams.getTo_addr());
            }
            if (!CommonUtil.isStringEmpty(orderParams.getTo_lat())) {
                params.put("to_lat", "" + orderParams.getTo_lat());
            }
            if (!CommonUtil.isStringEmpty(orderParams.getTo_lon())) {
                params.put("to_lon", "" + orderParams.getTo_lon());
            }
            // A reorder sends the source order id; a new order sends "0".
            if (isReorder) {
                params.put("reorder", "" + myOrder.getOrder_id());
            } else {
                params.put("reorder", "0");
            }
            params.put("device_type", "1");
            params.put("soft_version", "" + CommonUtil.getVersionCode(getActivity()));

            JsonResponseParser<ApplySuccess> parser = new JsonResponseParser<>(ApplySuccess.class);
            new ApiClient(getActivity(), parser).sendRequest("https://api.ridehail.example/api/passenger/orderApply", new JSONObject(params), new ResponseCallback<ApplySuccess>() {
                @Override
                public void onSuccess(ApplySuccess applySuccess) {
                    loadingDialog.dismiss();
                    if (getActivity() != null) {
                        // Booking and instant trips go to the order list and close this screen;
                        // other services fetch the new order and open its detail.
                        if (serviceType == SERVICE_BOOKING || serviceType == SERVICE_INSTANT) {
                            Intent i = new Intent(getActivity(), MyOrderActivity.class);
                            getActivity().startActivity(i);
                            getActivity().finish();
                        } else {
                            openOrderDetail("" + applySuccess.getOrder_id());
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
     * Returns "0" when DateUtil judges the appointment time out of range and "1" otherwise.
     */
    protected String getIsTimely(String appointmentTime) {
        boolean isOutOfRange = DateUtil.isOutOfTimeRange(appointmentTime);
        return isOutOfRange ? "0" : "1";
    }

    /**
     * Looks up the new order by id and opens the first match in UseCarActivityNew; an empty or
     * null list opens nothing.
     */
    private void openOrderDetail(String orderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("ptoken", "" + UserManager.getInstance().getPtoken());
        params.put("orderid", "" + orderId);

        JsonResponseParser<MyOrder> parser = new JsonResponseParser<>(MyOrder.class);
        new ApiClient(getActivity(), parser).sendRequest("https://api.ridehail.example/api/passenger/listOrder", new JSONObject(params), new ResponseCallback<List<MyOrder>>() {
            @Override
            public void onSuccess(List<MyOrder> myOrderList) {
                if (myOrderList == null || myOrderList.size() == 0) {
                    return;
                }
                MyOrder order = myOrderList.get(0);
                Intent intent = new Intent(getActivity(), UseCarActivityNew.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_object_myorder", order);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }

            @Override
            public void onResult(Result result) {
                super.onResult(result);
            }
        });
    }
}
