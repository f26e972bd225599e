/*
 * Shows one ride order to the passenger and moves the screen through its life cycle: waiting for a
 * car, pickup, arrival, payment and rating. The order arrives as a serialized MyOrder in the
 * launching intent and is drawn once in onCreate. onResume and refreshReturnInfo later replace it
 * with the first entry of the order-list reply. updateStatus turns the numeric order_state into a
 * title and passes it to onStatusChanged and updateLayoutByState, which swap the wait-car and
 * use-car panels and choose which info, cost, pay, comment and submit sections show. While a car
 * is pending, a one-second countdown on the shared handler runs until dispatch is answered or a
 * state of 3 or more arrives, and the finished flag it sets decides whether the back key may close
 * the screen. User actions send requests through ApiClient to cancel, pay through WeChat, rate,
 * reach the driver through a masked number, or book a return trip whose route is first computed
 * with the AMap route search.
 */
package com.syvevel.passenger.car.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.google.gson.Gson;
import com.syvevel.passenger.R;
import com.syvevel.passenger.bean.ApplySuccess;
import com.syvevel.passenger.bean.MyOrder;
import com.syvevel.passenger.bean.OrderFee;
import com.syvevel.passenger.bean.Result;
import com.syvevel.passenger.common.helper.UserManager;
import com.syvevel.passenger.common.util.CommonUtil;
import com.syvevel.passenger.common.util.LogUtil;
import com.syvevel.passenger.common.util.ToastUtil;
import com.syvevel.passenger.common.view.StarView;
import com.torvira.common.view.dialog.DoubleButtonDialog;
import com.torvira.common.view.dialog.IosAlertDialog;
import com.torvira.common.view.dialog.LoadingDialog;
import com.syvevel.passenger.map.ext.BaseMapRoute3DActivity;
import com.syvevel.passenger.net.ApiClient;
import com.syvevel.passenger.net.ImageLoaderHelper;
import com.syvevel.passenger.net.JsonResponseParser;
import com.syvevel.passenger.net.RequestSender;
import com.syvevel.passenger.net.ResponseCallback;
import com.syvevel.passenger.net.ResponseParser;
import com.syvevel.passenger.order.MyOrderActivity;
import com.syvevel.passenger.order.OrderFeeDetailActivity;
import com.syvevel.passenger.side.SettingPhoneActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the title-bar buttons bound in initTitleViews, and as the
 * IWXAPIEventHandler that onNewIntent hands WeChat callbacks to.
 */
public class UseCarActivityNew extends BaseMapRoute3DActivity implements View.OnClickListener, IWXAPIEventHandler {

    private TextView tvTitle;
    private TextView tvPassengerName1;//待派车详情页乘车人姓名
    /**
     * Main-thread handler used only by the dispatch countdown; onDestroy, onStatusChanged and
     * selectDriver remove countdownTask from it so the ticks stop.
     */
    private Handler handler = new Handler();
    /**
     * Seconds left in the dispatch countdown. Each tick decrements before drawing, so starting
     * from 59 the first value shown is 58 and 0 is reached on the 59th tick.
     */
    private int countdownSeconds = 59;
    /**
     * Built in initOrderData only when an order is present; once posted, it reposts itself every
     * second on handler.
     */
    private Runnable countdownTask;
    private TextView tvSecond;
    private LinearLayout layoutCancel;
    private ImageView imageLeft, imageHead;
    private TextView tvCancelOrder, tvContinueOrder, tvCancel1, tvReturn;
    private TextView tvDriverName;
    private TextView tvStartAddr;
    private TextView tvEndAddr;
    private TextView tvCharteredHour;
    private ImageView imagePhone;
    private TextView tvTime;
    private ImageView imageSound;
    /**
     * Sections of the use-car panel; updateLayoutByState, requestPay and submitEvaluation set
     * their visibility for each state.
     */
    private LinearLayout layoutAddInfo, layoutCost, layoutPay, layoutComment, layoutSubmit;
    private TextView tvPay, tvSubmit, tvOrderTip, tvComment;
    private LinearLayout layoutEndAddr, layoutCharteredHour;
    private TextView tvPlateNum, tvCarName, tvScore, tvOrderCount, tvCost;
    private StarView starView;
    /**
     * Rating picked in starView; 0 means nothing has been picked yet, and the submit button
     * refuses that.
     */
    private int starNum;
    private EditText etComment;
    /**
     * Order on display. It is read from the launching intent and later replaced as a whole by
     * onResume and refreshReturnInfo; every request below takes order_id and the other fields from
     * it.
     */
    private MyOrder order;
    /**
     * updateStatus shows layoutWaitCar only for states 4 and 2, while updateLayoutByState always
     * swaps back to layoutUseCar.
     */
    private LinearLayout layoutWaitCar, layoutUseCar;//待派车控件父布局
    private TextView tvStartAddr1, tvEndAddr1, tvCharteredHour1, tvTime1;
    private LinearLayout layoutEndAddr1, layoutCharteredHour1;
    private LinearLayout layoutViewDetail;
    /**
     * True once dispatch is no longer pending: a state of 3 or more, the countdown reaching 0, or
     * a selectDriver result. Only then does the back key close the screen, and nothing here sets
     * it back to false.
     */
    private boolean finished;
    /**
     * Created only when the user confirms the WeChat pay dialog in requestPay; onNewIntent depends
     * on it being set.
     */
    private IWXAPI wxApi;
    /**
     * Inflated layout that onCreate hands to the base class's container.
     */
    private View contentView;

    /**
     * Every back-key press is consumed. While dispatch is still pending the press is swallowed and
     * the screen stays, so the passenger must wait or cancel; once finished is true the press
     * closes the activity. Other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (finished)
                finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // image_left1 and tv_return close the screen directly, unlike the back key, which is gated
        // by finished. linear_cancel is registered in initTitleViews but matches no case here.
        switch (v.getId()) {
            //返回
            case R.id.image_left1:
                finish();
                break;
            //取消订单
            case R.id.tv_cancelorder:
            case R.id.tv_cancel1:
                // Both cancel buttons share one confirmation dialog; cancelOrder runs only from
                // its positive button, so dismissing the dialog leaves the order untouched.
                IosAlertDialog cancelDialog = new IosAlertDialog(this);
                cancelDialog.setPositiveOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelOrder();
                    }
                });
                cancelDialog.show();
                cancelDialog.setTitle("取消订单吗？");
                cancelDialog.setMessage("取消订单后将不能继续享受此次用车服务，再次用车需要重新提交用车申请");
                break;
            case R.id.tv_continuteorder:
                // The continue button only becomes visible, labelled as a return trip, through
                // onStatusChanged or refreshReturnInfo. A click first computes the reverse route,
                // and calculateRoute then submits the new order.
                calculateRoute();
                break;
            case R.id.tv_return:
                // There is no break here, so control falls into default, which only breaks.
                finish();
            default:
                break;
        }
    }

    /**
     * Applies the effects of a state at or past dispatch. The thresholds are cumulative, so state
     * 9 also runs the steps for 3, 7 and 8. The method ends by setting the title and handing
     * section visibility to updateLayoutByState, which can still overwrite the title for states 6
     * and 7.
     */
    @Override
    public void onStatusChanged(String status, int orderStatus) {
        System.out.println("efsddsfsdsssf2:" + order.getOrder_state() + "-" + orderStatus);
        // From state 3 on, the countdown is stopped, the cancel strip is hidden and the back key
        // is allowed to close the screen.
        if (orderStatus >= 3) {
            handler.removeCallbacks(countdownTask);
            layoutCancel.setVisibility(View.GONE);
            finished = true;
        }
        // Cancelling is hidden from state 7 on. Below that, it is also hidden once go_time holds a
        // non-empty value: state 6 with go_time set hides it, while state 6 with an empty go_time
        // keeps it.
        if (orderStatus >= 7) {        //不可取消
            tvCancelOrder.setVisibility(View.GONE);
        } else {
            if (order != null) {
                if (order.getGo_time() != null && !order.getGo_time().equals("")) {
                    tvCancelOrder.setVisibility(View.GONE);
                }
            }
        }
        // From state 8 on, the continue button is hidden; only the return-trip check below can
        // bring it back.
        if (orderStatus >= 8) {
            tvContinueOrder.setVisibility(View.GONE);
        }
        // For state 9 and above, 41 included, a return trip is offered when is_return is "1" and
        // CommonUtil.isOverMinutes says arrival_time is not over 24 * 60 = 1440 minutes.
        if (orderStatus >= 9) {
            if (order.getIs_return() != null && order.getIs_return().equals("1")) {
                if (!CommonUtil.isOverMinutes(order.getArrival_time(), 24 * 60)) {
                    tvContinueOrder.setText("返程");
                    tvContinueOrder.setVisibility(View.VISIBLE);
                }
            }
        }
        // Concatenating with an empty string turns a null status into the text "null" instead of
        // throwing.
        tvTitle.setText(status + "");
        updateLayoutByState(orderStatus);
    }

    /**
     * Swaps the wait-car panel for the use-car panel in every state, then chooses which of the
     * five sections show. State 4 changes nothing beyond the panel swap. Unlisted states, such as
     * 1 or 12, keep whatever sections were visible before.
     */
    public void updateLayoutByState(int state) {
        layoutUseCar.setVisibility(View.VISIBLE);
        layoutWaitCar.setVisibility(View.GONE);
        // States 5 to 8 reload the driver, car and avatar details from the order list, so a driver
        // assigned after the screen opened still appears; state 3 does the same inside its own
        // branch.
        if (state >= 5 && state <= 8) refreshOrderInfo();
        if (state == 3) {
            refreshOrderInfo();
            // States 3, 5, 6, 7 and 8 all use the same set of sections: trip info only, with no
            // cost, payment, comment or submit.
            layoutAddInfo.setVisibility(View.VISIBLE);
            layoutCost.setVisibility(View.GONE);
            layoutPay.setVisibility(View.GONE);
            layoutComment.setVisibility(View.GONE);
            layoutSubmit.setVisibility(View.GONE);
        } else if (state == 4) {//待派车

        } else if (state == 5) {//已派车
            layoutAddInfo.setVisibility(View.VISIBLE);
            layoutCost.setVisibility(View.GONE);
            layoutPay.setVisibility(View.GONE);
            layoutComment.setVisibility(View.GONE);
            layoutSubmit.setVisibility(View.GONE);
        } else if (state == 6) {//接驾中
            layoutAddInfo.setVisibility(View.VISIBLE);
            layoutCost.setVisibility(View.GONE);
            layoutPay.setVisibility(View.GONE);
            layoutComment.setVisibility(View.GONE);
            layoutSubmit.setVisibility(View.GONE);
            if (order != null) {
                if (order.getGo_time() != null && !order.getGo_time().equals("")) {
                    // When go_time is non-empty, the generic title from onStatusChanged is
                    // replaced with the driving title.
                    tvTitle.setText("行驶中");
                }
            }
        } else if (state == 7) {//已到达
            layoutAddInfo.setVisibility(View.VISIBLE);
            layoutCost.setVisibility(View.GONE);
            layoutPay.setVisibility(View.GONE);
            layoutComment.setVisibility(View.GONE);
            layoutSubmit.setVisibility(View.GONE);
            if (order != null) {
                if (order.getGo_time() != null && !order.getGo_time().equals("")) {
                    tvTitle.setText("行驶中");
                }
            }
        } else if (state == 8) {//到达目的地
            layoutAddInfo.setVisibility(View.VISIBLE);
            layoutCost.setVisibility(View.GONE);
            layoutPay.setVisibility(View.GONE);
            layoutComment.setVisibility(View.GONE);
            layoutSubmit.setVisibility(View.GONE);
        } else if (state == 9) {//待支付
            // State 9 shows cost and pay, then fetches the final fee into tvCost and reloads the
            // order to decide on the return-trip offer; both replies arrive asynchronously.
            layoutAddInfo.setVisibility(View.GONE);
            layoutCost.setVisibility(View.VISIBLE);
            layoutPay.setVisibility(View.VISIBLE);
            layoutComment.setVisibility(View.GONE);
            layoutSubmit.setVisibility(View.GONE);
            requestOrderFee();
            refreshReturnInfo();
        } else if (state == 10) {//待评价
            // State 10 shows cost, comment and the submit row so the passenger can rate the trip.
            layoutAddInfo.setVisibility(View.GONE);
            layoutCost.setVisibility(View.VISIBLE);
            layoutPay.setVisibility(View.GONE);
            layoutComment.setVisibility(View.VISIBLE);
            layoutSubmit.setVisibility(View.VISIBLE);
        } else if (state == 11 || state == 41) {//已完成、已免单
            // States 11 and 41 show cost and the comment area without the submit row; updateStatus
            // fills the stars from order_star.
            layoutAddInfo.setVisibility(View.GONE);
            layoutCost.setVisibility(View.VISIBLE);
            layoutPay.setVisibility(View.GONE);
            layoutComment.setVisibility(View.VISIBLE);
            layoutSubmit.setVisibility(View.GONE);
        }
    }

    /**
     * Setup runs in a fixed order. The order must be read before any view is filled, both view
     * groups must be bound before initOrderData draws into them, and listeners come last because
     * they read order when clicked.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = LayoutInflater.from(this).inflate(R.layout.activity_usecarnew, null);

        // viewInflated stops the layout from being added to the base container twice on this
        // instance.
        if (!viewInflated) {
            addToContainers(contentView, null);
            viewInflated = true;
        }

        setTitleBarVisible(false);
        readOrder();
        initTitleViews();
        initOrderViews();
        initOrderData();
        setListeners();
    }

    /**
     * Leaves order null when the intent carries no extras; initOrderData then draws nothing.
     */
    private void readOrder() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            order = (MyOrder) bundle.getSerializable("key_object_myorder");
        }
    }

    private void initTitleViews() {
        imageHead = (ImageView) findViewById(R.id.image_head);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvCancelOrder = (TextView) findViewById(R.id.tv_cancelorder);
        tvContinueOrder = (TextView) findViewById(R.id.tv_continuteorder);
        imageLeft = (ImageView) findViewById(R.id.image_left1);
        tvSecond = (TextView) findViewById(R.id.tv_second);
        tvCancel1 = (TextView) findViewById(R.id.tv_cancel1);
        tvReturn = (TextView) findViewById(R.id.tv_return);
        layoutCancel = (LinearLayout) findViewById(R.id.linear_cancel);
        imageLeft.setOnClickListener(this);
        tvCancel1.setOnClickListener(this);
        tvReturn.setOnClickListener(this);
        // linear_cancel forwards its clicks to onClick, where no case matches it.
        layoutCancel.setOnClickListener(this);
        tvCancelOrder.setOnClickListener(this);
        tvContinueOrder.setOnClickListener(this);
    }

    private void initOrderViews() {
        tvPassengerName1 = (TextView) findViewById(R.id.tv_name1);
        tvCharteredHour1 = (TextView) findViewById(R.id.tv_chartered1);
        tvStartAddr1 = (TextView) findViewById(R.id.tv_addstart1);
        tvEndAddr1 = (TextView) findViewById(R.id.tv_addend1);
        tvTime1 = (TextView) findViewById(R.id.tv_time1);
        layoutEndAddr1 = (LinearLayout) findViewById(R.id.linear_addend1);
        layoutCharteredHour1 = (LinearLayout) findViewById(R.id.linear_chartered1);
        layoutWaitCar = (LinearLayout) findViewById(R.id.linear_waitcar_layout);
        layoutUseCar = (LinearLayout) findViewById(R.id.linear_usecar_layout);
        tvDriverName = (TextView) findViewById(R.id.tv_name);
        tvPlateNum = (TextView) findViewById(R.id.tv_platenum);
        tvCarName = (TextView) findViewById(R.id.tv_carname);
        tvOrderCount = (TextView) findViewById(R.id.tv_ordernum);
        imagePhone = (ImageView) findViewById(R.id.image_phone);
        tvScore = (TextView) findViewById(R.id.tv_score);
        imageSound = (ImageView) findViewById(R.id.image_sound);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvStartAddr = (TextView) findViewById(R.id.tv_addstart);
        tvEndAddr = (TextView) findViewById(R.id.tv_addend);
        tvCharteredHour = (TextView) findViewById(R.id.tv_chartered);
        layoutEndAddr = (LinearLayout) findViewById(R.id.linear_addend);
        layoutCharteredHour = (LinearLayout) findViewById(R.id.linear_chartered);
        layoutAddInfo = (LinearLayout) findViewById(R.id.linear_addlayout);
        layoutCost = (LinearLayout) findViewById(R.id.linear_costlayout);
        layoutPay = (LinearLayout) findViewById(R.id.linear_paylayout);
        layoutComment = (LinearLayout) findViewById(R.id.linear_commentlayout);
        layoutSubmit = (LinearLayout) findViewById(R.id.linear_submitlayout);
        tvCost = (TextView) findViewById(R.id.tv_cost);
        tvPay = (TextView) findViewById(R.id.tv_pay);
        etComment = (EditText) findViewById(R.id.edit_comment);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvOrderTip = (TextView) findViewById(R.id.tv_ordertip);
        tvComment = (TextView) findViewById(R.id.tv_comment);
        starView = (StarView) findViewById(R.id.starview);
        CommonUtil.hideKeyboard(etComment, this);
        layoutViewDetail = (LinearLayout) findViewById(R.id.linear_viewdetail);
    }

    /**
     * Draws the order once from the intent copy and sets up the countdown. For an order still
     * waiting on a car (state 4 or 2), it also starts dispatch. Everything is skipped when order
     * is null.
     */
    private void initOrderData() {
        if (order != null) {
            if (order != null) {
                // The pickup and destination coordinates go to the base class's showRoutePoints
                // for the map route.
                showRoutePoints(new LatLonPoint(Double.valueOf(order.getFrom_lat()), Double.valueOf(order.getFrom_lon())),
                        new LatLonPoint(Double.valueOf(order.getTo_lat()), Double.valueOf(order.getTo_lon())));
                tvStartAddr.setText("" + order.getFrom_addr());
                tvEndAddr.setText("" + order.getTo_addr());
                tvTime.setText("" + order.getPlan_time());
                LogUtil.logErrorTagged("dev", "initData: ==================" + order.getName() + "\n" + order.getBrand_name() + "\n" + order.getNumber());
                // Driver, plate and car show an empty string rather than the text "null" while
                // these fields are unset.
                tvDriverName.setText(order.getName() == null ? "" : "" + order.getName());
                tvPlateNum.setText(order.getNumber() == null ? "" : "" + order.getNumber());
                tvCarName.setText(order.getBrand_name() == null ? "" : "" + order.getBrand_name());
                tvScore.setText("" + order.getStar());
                tvOrderCount.setText(order.getOrder_count() + "单");
                tvCost.setText("" + order.getPassenger_money());
                // booking_type "1" shows the destination row; any other value, null included,
                // shows the chartered-hours row instead.
                if (("" + order.getBooking_type()).equals("1")) {
                    layoutEndAddr.setVisibility(View.VISIBLE);
                    layoutCharteredHour.setVisibility(View.GONE);
                } else {
                    tvCharteredHour.setText("包车" + order.getChartered_hour() + "小时");
                    layoutEndAddr.setVisibility(View.GONE);
                    layoutCharteredHour.setVisibility(View.VISIBLE);
                }
                // The phone button first shows the passenger's own number. The negative button
                // opens SettingPhoneActivity to change it; the positive one asks requestHidePhone
                // for a masked number to reach order.getPhone().
                imagePhone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DoubleButtonDialog myDialog = new DoubleButtonDialog(UseCarActivityNew.this);
                        myDialog.show();
                        myDialog.setTitle("本机号码\n" + UserManager.getInstance().getPassengerPhone());
                        myDialog.setButtonTexts("号码有误", "拨打号码");
                        myDialog.setNegativeOnClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(UseCarActivityNew.this, SettingPhoneActivity.class);
                                startActivity(intent);
                            }
                        });
                        myDialog.setPositiveOnClickListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestHidePhone("" + order.getOrder_id(), "" + order.getPhone());
                            }
                        });
                    }
                });
                // Opens the fee breakdown screen for the same order id.
                layoutViewDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(UseCarActivityNew.this, OrderFeeDetailActivity.class);
                        intent.putExtra("key_order_id", "" + order.getOrder_id());
                        startActivity(intent);
                    }
                });
                // Loads the driver avatar from head_img into imageHead; refreshOrderInfo repeats
                // this with fresh data.
                ImageLoaderHelper helper = new ImageLoaderHelper(this, imageHead, false);
                helper.getImageLoader().get(order.getHead_img(), helper.getImageListener());
            }
            // Dispatch countdown task; it is posted only below, and only when the title shows the
            // waiting text.
            countdownTask = new Runnable() {
                @Override
                public void run() {
                    // The task reposts itself before checking the counter. When the counter is 0,
                    // the removeCallbacks in the else branch cancels the tick that was just
                    // posted, so the chain ends.
                    handler.postDelayed(countdownTask, 1000);
                    if (countdownSeconds > 0) {
                        countdownSeconds--;
                        tvSecond.setText("正在为您派车(" + countdownSeconds + "s)");
                    } else handler.removeCallbacks(countdownTask);
                    System.out.println("sdfdsfsdfdsfsdf0");
                    // Reaching 0 hides the cancel strip, lets the back key close the screen and
                    // changes the title to the background-dispatch text; the waiting panel itself
                    // stays.
                    if (countdownSeconds == 0) {
                        System.out.println("sdfdsfsdfdsfsdf1");
                        layoutCancel.setVisibility(View.GONE);
                        finished = true;
                        tvTitle.setText("后台派车中");
                    }
                }
            };
            // Any exception in this block, such as a non-numeric order_state, shows the
            // status-error toast and skips both the countdown and dispatch.
            try {
                int state = Integer.valueOf(order.getOrder_state());
                updateStatus(state);
                // updateStatus sets the waiting title only for states 4 and 2, so the countdown
                // starts only for those states.
                if (tvTitle.getText().toString().trim().equals("待派车"))
                    handler.post(countdownTask);
                // Dispatch starts only for orders still waiting on a car. For order_type "1",
                // pay_type "4" or prop "13" send the driver and car picked on the previous screen
                // (extras key_driverid and key_carid) to selectDriver, while pay_type "2" and
                // every other case call requestWaitCar. order_type "3" always calls
                // requestWaitCar.
                if (state == 4||state==2) {
                    if (("" + order.getOrder_type()).equals("1")) {
                        if(("" + order.getPay_type()).equals("4")) {
                            Bundle bundle = getIntent().getExtras();
                            if (bundle != null) {
                                // The pay_type passed here comes from the intent extras, not from
                                // the order; it picks the endpoint inside selectDriver.
                                selectDriver(bundle.getString("key_driverid"),
                                        bundle.getString("key_carid"), bundle.getString("pay_type"));
                            }
                        } else  if(order.getPay_type().equals("2")) {
                            // With order_type "1" and pay_type "2", requestWaitCar picks the
                            // automatic dispatch endpoint.
                            requestWaitCar();
                        }else{
                            if (("" + order.getProp()).equals("13")) {
                                Bundle bundle = getIntent().getExtras();
                                if (bundle != null) {
                                    selectDriver(bundle.getString("key_driverid"),
                                            bundle.getString("key_carid"), bundle.getString("pay_type"));

                                }
                            } else {
                                // This path uses the plain wait-for-dispatch endpoint, because the
                                // automatic one is chosen only for pay_type "2" or order_type "3".
                                requestWaitCar();
                            }
                        }
                    } else if(order.getOrder_type().equals("3")) {
                        // order_type "3" always goes to the automatic dispatch endpoint in
                        // requestWaitCar.
                        requestWaitCar();
                    }

                }
            } catch (Exception e) {
                ToastUtil.showToast("状态有误");
            }
        }
    }


    /**
     * Binds the pay, submit, star and speech controls. Their handlers read order at click time, so
     * they see whatever onResume or refreshReturnInfo stored last.
     */
    private void setListeners() {
        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPay();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At least one star is required; the comment text may be empty.
                if (starNum == 0) {
                    ToastUtil.showToast("请选择星级");
                    return;
                }
                submitEvaluation();
            }
        });
        starView.setOnItemClickListener(new StarView.StarClickListener() {
            @Override
            public void onStarSelected(int finalInt, View view) {
                // Keeps the chosen star count for submitEvaluation.
                starNum = finalInt;
            }
        });
        imageSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // initSpeech and ttsSynthesizer are inherited. The spoken text names the origin
                // and chartered hours for booking_type "2", and origin to destination otherwise.
                initSpeech();
                if (("" + order.getBooking_type()).equals("2")) {
                    ttsSynthesizer.speak("从 " + order.getFrom_addr() + " 包车" + order.getChartered_hour() + "小时");
                } else {
                    ttsSynthesizer.speak("从 " + order.getFrom_addr() + " 到 " + order.getTo_addr());
                }
            }
        });
    }


    /**
     * Turns a numeric order_state into a screen. States 4 and 2 show the waiting panel filled from
     * order. States 5 to 11 and 41 go through onStatusChanged with their title text. Any other
     * value, such as 3 or 12, changes nothing here.
     */
    private void updateStatus(int state) {
        if (state == 4 || state == 2) {//待派车
            tvTitle.setText("待派车");
            layoutUseCar.setVisibility(View.GONE);
            layoutWaitCar.setVisibility(View.VISIBLE);
            // Same booking_type rule as the use-car panel: "1" shows the destination row, anything
            // else the chartered-hours row.
            if (("" + order.getBooking_type()).equals("1")) {
                layoutEndAddr1.setVisibility(View.VISIBLE);
                layoutCharteredHour1.setVisibility(View.GONE);
            } else {
                layoutEndAddr1.setVisibility(View.GONE);
                layoutCharteredHour1.setVisibility(View.VISIBLE);
                tvCharteredHour1.setText("包车" + order.getChartered_hour() + "小时");
            }
            tvStartAddr1.setText("" + order.getFrom_addr());
            tvEndAddr1.setText("" + order.getTo_addr());
            tvTime1.setText("" + order.getPlan_time());
            tvPassengerName1.setText("" + order.getPassenger_name());
        } else {
            if (state == 5) {
                onStatusChanged("已派车", 5);
            } else if (state == 6) {
                onStatusChanged("接驾中", 6);
            } else if (state == 7) {
                onStatusChanged("已到达出发地", 7);
            } else if (state == 8) {
                onStatusChanged("到达目的地", 8);
            } else if (state == 9) {
                onStatusChanged("待支付", 9);
            } else if (state == 10) {
                onStatusChanged("待评价", 10);
            } else if (state == 11) {//订单已完成
                onStatusChanged("已完成", 11);
                // order_star is parsed as a double and truncated, with null or the literal text
                // "null" read as 0; for example "4.5" shows 4 stars.
                starView.setStarNum((int) Double.parseDouble(order.getOrder_star() != null && !order.getOrder_star().equals("null") ? order.getOrder_star() : "0"));
            } else if (state == 41) {
                onStatusChanged("已免单", 41);
                starView.setStarNum((int) Double.parseDouble(order.getOrder_star() != null && !order.getOrder_star().equals("null") ? order.getOrder_star() : "0"));
            }
        }
    }

    /**
     * Each time the screen resumes, including right after onCreate, the order is reloaded from the
     * order list and redrawn. This picks up state changes made while another screen was in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Map<String, Object> params = new HashMap<>();
        params.put("ptoken", "" + UserManager.getInstance().getPtoken());
        params.put("orderid", "" + order.getOrder_id());
        JsonResponseParser<MyOrder> parser = new JsonResponseParser<>(MyOrder.class);

        ApiClient apiClient = new ApiClient(this, parser);
        apiClient.sendRequest("https://api.rideservice.example/api/passenger/listOrder", new JSONObject(params),
                new ResponseCallback<List<MyOrder>>() {
                    @Override
                    public void onSuccess(List<MyOrder> data) {
                        if (data != null) {
                            // An empty list leaves the current order and screen unchanged.
                            if (data == null || data.size() == 0) {

                            } else {
                                MyOrder myOrder = data.get(0);
                                LogUtil.logErrorTagged("dev", "onSuccess: ===================" + myOrder.getNumber() + "\n" + myOrder.getBrand_name() + "\n" + myOrder.getName());
                                // The reply replaces order entirely, so later requests and click
                                // handlers use the refreshed fields.
                                order = myOrder;
                                updateStatus(Integer.valueOf(myOrder.getOrder_state()));
                            }
                        }
                    }

                    @Override
                    public void onResult(Result result) {
                        super.onResult(result);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no tick runs after the activity is destroyed.
        handler.removeCallbacks(countdownTask);
        super.onDestroy();
    }

    /**
     * 请求派车
     */
    private void requestWaitCar() {
        // Asks the server to dispatch a car for the waiting order. The automatic endpoint is used
        // when order_type is "1" with pay_type "2", or when order_type is "3"; otherwise the
        // wait-for-dispatch endpoint is used. A successful reply body is only logged.
        Map<String, Object> params = new HashMap<>();
        params.put("ptoken", "" + UserManager.getInstance().getPtoken());
        params.put("order_id", "" + order.getOrder_id());
        params.put("order_no", "" + order.getOrder_no());
        ResponseParser<String> parser = new JsonResponseParser<String>(String.class);
        parser.setDecodeData(false);
        RequestSender apiClient = new ApiClient(this, parser);
        String requestUrl = "";
        requestUrl = "https://api.rideservice.example/api/passenger/wait_send_car";
        LogUtil.logErrorTagged("UseCarActivityNew", "waitCar: ============================================ " + order.getPay_type());
        if ((order.getOrder_type().equals("1") && order.getPay_type().equals("2"))||order.getOrder_type().equals("3")) {
            requestUrl = "https://api.rideservice.example/api/passenger/automatic_send_car";
        }

        // Copied into a final local so the callback can tell, when the result arrives, which
        // endpoint was called.
        final String sendUrl = requestUrl;
        apiClient.sendRequest(requestUrl, new JSONObject(params),
                new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        LogUtil.logErrorTagged("UseCarActivityNew", "wait_car onSuccess: " + data);
                    }

                    @Override
                    public void onResult(Result result) {
                        super.onResult(result);
                        // Only the automatic endpoint's result reaches the user, as a two-button
                        // dialog with the server message: the negative button just closes it, and
                        // the positive one opens the dialer with the platform's number. The
                        // wait-for-dispatch result is only logged.
                        if(sendUrl.equals("https://api.rideservice.example/api/passenger/automatic_send_car")){

                            final DoubleButtonDialog myDialog = new DoubleButtonDialog(UseCarActivityNew.this);
                            myDialog.show();
                            myDialog.setMessage(result.getMsg()+",\n紧急用车可联系平台");
                            myDialog.setButtonTexts("等待派车","联系平台");
                            myDialog.setNegativeOnClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            myDialog.setPositiveOnClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialPhone("0100-00000000");
                                }
                            });
                        }
                        LogUtil.logErrorTagged("UseCarActivityNew", "wait_send_car onFailure: " + result.getMsg());
                    }
                });
    }

    /**
     * 选择司机
     */
    private void selectDriver(String driverId, String carId, String pay_type) {
        // Sends the preselected driver and car for the order. pay_type "4" uses the unit-use-car
        // endpoint; any other value, null included, uses the select-driver endpoint, because the
        // constant is written first in the comparison.
        Map<String, Object> params = new HashMap<>();
        params.put("ptoken", "" + UserManager.getInstance().getPtoken());
        params.put("order_id", "" + order.getOrder_id());
        params.put("driver_id", "" + driverId);
        params.put("car_id", "" + carId);
        ResponseParser<String> parser = new JsonResponseParser<String>(String.class);
        parser.setDecodeData(false);
        ApiClient apiClient = new ApiClient(this, parser);
        apiClient.sendRequest(!"4".equals(pay_type) ? "https://api.rideservice.example/api/passenger/selectDriverCar" : "https://api.rideservice.example/api/passenger/unitUseCar", new JSONObject(params),
                new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        System.out.println("sdfsdfsdfdsfsdaaaaaaaaa" + data);
                    }

                    @Override
                    public void onResult(Result result) {
                        super.onResult(result);
                        // onResult stops the countdown, hides the cancel strip and sets finished,
                        // as onStatusChanged does for states 3 and up.
                        handler.removeCallbacks(countdownTask);
                        layoutCancel.setVisibility(View.GONE);
                        finished = true;
                    }
                });
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        // Cancels the order, and on success queries its state once through circleQueryOrder. State
        // "12" closes the screen, and any other state is redrawn through updateStatus. A reply
        // whose code is not "1", or JSON that cannot be parsed, is ignored.
        Map<String, Object> params = new HashMap<>();
        params.put("ptoken", "" + UserManager.getInstance().getPtoken());
        params.put("order_id", "" + order.getOrder_id());
        params.put("order_no", "" + order.getOrder_no());
        ResponseParser<String> parser = new JsonResponseParser<String>(String.class);
        parser.setDecodeData(false);
        ApiClient apiClient = new ApiClient(this, parser);
        apiClient.sendRequest("https://api.rideservice.example/api/passenger/cancel_order", new JSONObject(params),
                new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("ptoken", "" + UserManager.getInstance().getPtoken());
                        params.put("orderid", "" + UseCarActivityNew.this.order.getOrder_id());
                        ResponseParser<String> parser = new JsonResponseParser<String>(String.class);
                        parser.setDecodeData(false);
                        ApiClient apiClient = new ApiClient(UseCarActivityNew.this, parser);
                        apiClient.sendRequest("https://api.rideservice.example/api/passenger/circleQueryOrder", new JSONObject(params),
                                new ResponseCallback<String>() {
                                    @Override
                                    public void onSuccess(String data) {
                                        JSONObject object;
                                        try {
                                            object = new JSONObject(data);
                                            if (object.getString("code").equals("1")) {
                                                String order_state = object.getString("order_state");
                                                // State 12 leads straight to finish, since
                                                // updateStatus has no branch for it.
                                                if (order_state.equals("12")) {
                                                    UseCarActivityNew.this.finish();
                                                } else
                                                    updateStatus(Integer.valueOf(object.getString("order_state")));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }


                                    }

                                    @Override
                                    public void onResult(Result result) {
                                        super.onResult(result);
                                    }
                                });
                    }

                    @Override
                    public void onResult(Result result) {
                        super.onResult(result);
                    }
                });

    }

    /**
     * 订单价格明细
     */
    private void requestOrderFee() {
        // Fetches the final fee and writes passenger_money from the reply's data object into
        // tvCost, replacing the value drawn from the order at startup.
        Map<String, Object> params = new HashMap<>();
        params.put("ptoken", "" + UserManager.getInstance().getPtoken());
        params.put("orderid", "" + order.getOrder_id());
        ResponseParser<String> parser = new JsonResponseParser<String>(String.class);
        parser.setDecodeData(false);
        ApiClient apiClient = new ApiClient(this, parser);
        apiClient.sendRequest("https://api.rideservice.example/api/passenger/getOrderFee", new JSONObject(params),
                new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        JSONObject object;
                        try {
                            object = new JSONObject(data);
                            JSONObject jsonObject = object.optJSONObject("data");
                            OrderFee fee = new Gson().fromJson(jsonObject.toString(), OrderFee.class);
                            tvCost.setText("" + fee.getPassenger_money());
                        } catch (JSONException e) {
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
     * 订单支付
     */
    private void requestPay() {
        // Starts payment behind a loading dialog that both callbacks dismiss. A reply with code
        // "1" and a data object holds WeChat pay parameters. Code "1" with null data moves the
        // screen straight to the rating step without opening WeChat. Other codes leave the screen
        // as it is.
        Map<String, Object> params = new HashMap<>();
        params.put("ptoken", "" + UserManager.getInstance().getPtoken());
        System.out.println("sdfsssssssdfsdfsdf:" + "--" + order.getOrder_id());
        params.put("orderid", "" + order.getOrder_id());
        ResponseParser<String> parser = new JsonResponseParser<String>(String.class);
        parser.setDecodeData(false);
        RequestSender apiClient = new ApiClient(this, parser);
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        apiClient.sendRequest("https://api.rideservice.example/api/passenger/order_pay", new JSONObject(params),
                new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        dialog.dismiss();
                        LogUtil.logDebug("UseCarActivityNew", "---------------------- str" + "\n" + "https://api.rideservice.example/api/passenger/order_pay");
                        JSONObject object;
                        try {
                            object = new JSONObject(data);
                            if (object.getString("code").equals("1")) {
                                if (!object.isNull("data")) {
                                    JSONObject jsonObject = object.getJSONObject("data");
                                    final String appId = jsonObject.getString("appid");
                                    // An empty appid returns before any dialog, so the user sees
                                    // nothing after the loading dialog closes.
                                    if (appId == null || appId.equals(""))
                                        return;
                                    final IosAlertDialog mAlertDialog = new IosAlertDialog(UseCarActivityNew.this);
                                    mAlertDialog.setPositiveOnClickListener(new DialogInterface.OnClickListener() {


                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                // The API object is created and registered with the
                                                // appid from the reply, and kept in wxApi so that
                                                // onNewIntent can hand WeChat's callback to it.
                                                wxApi = WXAPIFactory.createWXAPI(UseCarActivityNew.this, appId, false);
                                                // 将该app注册到微信
                                                wxApi.registerApp(appId);

                                                // PayReq fields are copied one-to-one from the
                                                // server's data object. A missing key throws
                                                // JSONException, which is only printed, so no
                                                // request is sent.
                                                PayReq req = new PayReq();
                                                req.appId = appId;
                                                req.partnerId = jsonObject.getString("partnerid");
                                                req.prepayId = jsonObject.getString("prepayid");
                                                req.nonceStr = jsonObject.getString("noncestr");
                                                req.timeStamp = jsonObject.getString("timestamp");
                                                req.packageValue = jsonObject.getString("package");
                                                req.sign = jsonObject.getString("sign");
                                                req.extData = "app data";
                                                wxApi.sendReq(req);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    mAlertDialog.show();
                                    mAlertDialog.setTitle("是否跳转微信支付？");
                                    mAlertDialog.setMessage("");
                                } else {
                                    // Code "1" without pay data is handled as nothing to pay: the
                                    // same sections as state 10 appear, the saved comment text is
                                    // hidden and the title is set to the rating title.
                                    layoutSubmit.setVisibility(View.VISIBLE);
                                    layoutAddInfo.setVisibility(View.GONE);
                                    layoutCost.setVisibility(View.VISIBLE);
                                    layoutPay.setVisibility(View.GONE);
                                    layoutComment.setVisibility(View.VISIBLE);
                                    tvComment.setVisibility(View.GONE);
                                    tvTitle.setText("待评价");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResult(Result result) {
                        dialog.dismiss();
                        super.onResult(result);
                    }
                });
    }

    /**
     * Posts the star count and comment. On success the screen switches to its finished form: the
     * comment shows as text, the tip and title read rated and completed, and starView is set not
     * clickable.
     */
    private void submitEvaluation() {
        Map<String, Object> params = new HashMap<>();
        params.put("ptoken", "" + UserManager.getInstance().getPtoken());
        params.put("order_id", "" + order.getOrder_id());
        params.put("star", "" + starNum);
        params.put("evaluation", "" + etComment.getText());
        ResponseParser<String> parser = new JsonResponseParser<String>(String.class);
        parser.setDecodeData(false);
        ApiClient apiClient = new ApiClient(this, parser);
        apiClient.sendRequest("https://api.rideservice.example/api/passenger/evaluation_star", new JSONObject(params),
                new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        System.out.println("sdfsdfsdfdsfsd" + data);
                        layoutSubmit.setVisibility(View.GONE);
                        layoutAddInfo.setVisibility(View.GONE);
                        layoutCost.setVisibility(View.VISIBLE);
                        layoutPay.setVisibility(View.GONE);
                        layoutComment.setVisibility(View.VISIBLE);
                        // etComment is read again here, when the reply arrives, rather than when
                        // the request was built.
                        tvComment.setText("" + etComment.getText());
                        tvComment.setVisibility(View.VISIBLE);
                        tvOrderTip.setText("已评价");
                        tvTitle.setText("已完成");
                        starView.setClickable(false);
                    }

                    @Override
                    public void onResult(Result result) {
                        super.onResult(result);
                    }
                });
    }

    /**
     * Reloads only the driver-facing fields (score, order count, name, plate, car, avatar) from
     * the first order in the list. Unlike onResume, it leaves order and the state untouched, so it
     * never calls back into updateStatus.
     */
    private void refreshOrderInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("ptoken", "" + UserManager.getInstance().getPtoken());
        params.put("orderid", "" + order.getOrder_id());
        JsonResponseParser<MyOrder> parser = new JsonResponseParser<>(MyOrder.class);

        ApiClient apiClient = new ApiClient(this, parser);
        apiClient.sendRequest("https://api.rideservice.example/api/passenger/listOrder", new JSONObject(params),
                new ResponseCallback<List<MyOrder>>() {
                    @Override
                    public void onSuccess(List<MyOrder> data) {
                        if (data != null) {
                            if (data == null || data.size() == 0) {

                            } else {
                                MyOrder myOrder = data.get(0);
                                LogUtil.logErrorTagged("dev", "onSuccess: ===================" + myOrder.getNumber() + "\n" + myOrder.getBrand_name() + "\n" + myOrder.getName());
                                tvScore.setText("" + myOrder.getStar());
                                tvOrderCount.setText(myOrder.getOrder_count() + "单");
                                tvDriverName.setText("" + myOrder.getName());
                                tvPlateNum.setText(myOrder.getNumber() == null ? "" : "" + myOrder.getNumber());
                                tvCarName.setText(myOrder.getBrand_name() == null ? "" : "" + myOrder.getBrand_name());
                                ImageLoaderHelper helper = new ImageLoaderHelper(UseCarActivityNew.this, imageHead, false);
                                helper.getImageLoader().get(myOrder.getHead_img(), helper.getImageListener());
                            }
                        }
                    }

                    @Override
                    public void onResult(Result result) {
                        super.onResult(result);
                    }
                });
    }

    /**
     * 获取隐私号
     */
    private void requestHidePhone(String orderId, String desPhone) {
        // First compares the passenger's own phone with the target; equal numbers show a toast and
        // send nothing. Otherwise the server is asked for a masked number linking the two, and the
        // number in its data field is dialled.
        if (UserManager.getInstance().getPassengerPhone().equals(desPhone)) {
            ToastUtil.showToast("与当前手机号码一致，不用拨号！");
        } else {
            Map<String, Object> param = new HashMap<>();
            param.put("ptoken", "" + UserManager.getInstance().getPtoken());
            param.put("orderid", "" + orderId);
            param.put("phone1", "" + UserManager.getInstance().getPassengerPhone());
            param.put("phone2", "" + desPhone);
            JsonResponseParser<Result> parser = new JsonResponseParser<>(Result.class);
            ApiClient apiClient = new ApiClient(this, parser);
            // sendRawRequest is used with a Result parser, so onSuccess receives the whole Result
            // and reads the number from getData().
            apiClient.sendRawRequest("https://api.rideservice.example/api/passenger/getHidePhone", new JSONObject(param),
                    new ResponseCallback<Result>() {
                        @Override
                        public void onSuccess(Result result) {
                            onHidePhoneResult(result);
                        }

                        public void onHidePhoneResult(Result data) {
                            if (data != null) {
                                dialPhone("" + data.getData());
                            }
                        }

                        @Override
                        public void onResult(Result result) {
                            super.onResult(result);
                        }
                    });
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
     */
    private void dialPhone(String phone) {
        Intent intent = new Intent("android.intent.action.DIAL",
                Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * WeChat returns to this activity through a new intent. handleIntent parses it and calls onReq
     * or onResp on this instance. It needs wxApi, which exists only after a pay request has been
     * confirmed.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    /**
     * Requests from WeChat are only logged.
     */
    @Override
    public void onReq(BaseReq baseReq) {
        LogUtil.logErrorTagged("UseCarActivityNew", "onReq: =====================" + baseReq.getType());
        LogUtil.logErrorTagged("UseCarActivityNew", "onReq: --------------" + baseReq.openId);
    }

    /**
     * Pay results are only logged; the screen picks up the paid state when onResume, which follows
     * onNewIntent, reloads the order.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        LogUtil.logErrorTagged("UseCarActivityNew", "onResp: ================" + baseResp.getType());
        LogUtil.logErrorTagged("UseCarActivityNew", "onResp: ===========================" + baseResp.errCode);
    }


    /**
     * Reloads the order for the payment screen, stores it in order, and offers the return trip
     * under the same is_return and 1440-minute rule as onStatusChanged. It never hides the button
     * when the rule fails.
     */
    private void refreshReturnInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("ptoken", "" + UserManager.getInstance().getPtoken());
        params.put("orderid", "" + order.getOrder_id());
        JsonResponseParser<MyOrder> parser = new JsonResponseParser<>(MyOrder.class);

        ApiClient apiClient = new ApiClient(this, parser);
        apiClient.sendRequest("https://api.rideservice.example/api/passenger/listOrder", new JSONObject(params),
                new ResponseCallback<List<MyOrder>>() {
                    @Override
                    public void onSuccess(List<MyOrder> data) {
                        if (data != null) {
                            if (data == null || data.size() == 0) {

                            } else {
                                MyOrder myOrder = data.get(0);
                                LogUtil.logErrorTagged("dev", "onSuccess: ===================" + myOrder.getNumber() + "\n" + myOrder.getBrand_name() + "\n" + myOrder.getName());
                                order = myOrder;
                                if (order.getIs_return()!=null&&order.getIs_return().equals("1")) {
                                    if (!CommonUtil.isOverMinutes(order.getArrival_time(), 24 * 60)) {
                                        tvContinueOrder.setText("返程");
                                        tvContinueOrder.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onResult(Result result) {
                        super.onResult(result);
                    }
                });
    }

    /**
     * Distance and duration of the reverse route; calculateRoute's listener writes them and
     * submitOrderApply reads them.
     */
    private float routeDistance;
    private long routeDuration;

    private long lastSubmitTime = 0; //上一次点击提交订单的时间，用于防止刷单
    /**
     * Set after the first addToContainers call in onCreate.
     */
    private boolean viewInflated;

    /**
     * 提交用车申请
     */
    private void submitOrderApply() {
        // Submissions less than 1000 ms apart are dropped. With one at t and another at t+400 ms,
        // the second returns here without sending anything.
        if (System.currentTimeMillis() - lastSubmitTime < 1000) {
            return;
        }
        // Updated only for accepted submissions, so taps every 400 ms (0, 400, 800, 1200) let
        // through the ones at 0 and 1200.
        lastSubmitTime = System.currentTimeMillis();

        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setLoadingMessage("提交中...");
        loadingDialog.show();

        // The return order reverses the original trip: the old destination becomes from_* and the
        // old origin becomes to_*. Passenger, payment and approval fields are reused, and reorder
        // points at the original order id.
        Map<String, Object> params = new HashMap<>();
        params.put("ptoken", "" + UserManager.getInstance().getPtoken());
        params.put("car_type_id", "" + order.getCar_type_id());
        params.put("order_type", "" + order.getOrder_type());
        params.put("passenger_name", order.getPassenger_name());
        params.put("passenger_phone", order.getPassenger_phone());
        params.put("from_addr", order.getTo_addr());
        params.put("from_lat", "" + order.getTo_lat());
        params.put("from_lon", "" + order.getTo_lon());
        // Route distance in metres is divided by 1000 for the kilometre estimate, so 12500 m gives
        // 12.5 before CommonUtil.formatFloat; pre_meter and pre_time carry the raw values.
        params.put("estimate_mileage", "" + CommonUtil.formatFloat(routeDistance / 1000.f));
        params.put("booking_type", "" + order.getBooking_type());
        params.put("pre_meter", "" + routeDistance);
        params.put("pre_time", "" + routeDuration);
        params.put("pre_fee", order.getPre_fee());
        // appointment_time is taken from the current clock at submit time.
        params.put("appointment_time", CommonUtil.getCurrentTime());
        params.put("is_timely", "1");
        params.put("pay_type", "" + order.getPay_type());
        params.put("approval_id", "" + order.getApproval_id());
        params.put("approval_name", "" + order.getApproval_name());
        params.put("use_explain", "" + order.getUse_explain());
        params.put("use_type", "" +order.getUse_type());
        params.put("is_return", "9");
        params.put("to_addr","" + order.getFrom_addr());
        params.put("to_lat","" + order.getFrom_lat());
        params.put("to_lon","" + order.getFrom_lon());
        params.put("reorder", "" + order.getOrder_id());
        params.put("device_type", "1");
        params.put("soft_version", "" + CommonUtil.getVersionCode(this));

        JsonResponseParser<ApplySuccess> parser = new JsonResponseParser<ApplySuccess>(ApplySuccess.class);
        ApiClient apiClient = new ApiClient(this, parser);
        apiClient.sendRequest("https://api.rideservice.example/api/passenger/orderApply", new JSONObject(params),
                new ResponseCallback<ApplySuccess>() {
                    @Override
                    public void onSuccess(ApplySuccess data) {
                        // A successful application opens the order list and closes this screen.
                        loadingDialog.dismiss();
                        Intent intent = new Intent(UseCarActivityNew.this, MyOrderActivity.class);
                        startActivity(intent);
                        finish();

                    }

                    @Override
                    public void onResult(Result result) {
                        super.onResult(result);
                        loadingDialog.dismiss();
                    }
                });
    }
    /**
     * Computes a driving route from the order's destination back to its origin, then submits the
     * return order from the listener. Only the drive callback does any work.
     */
    private void calculateRoute() {
        RouteSearch routeSearch = new RouteSearch(this);
        LatLonPoint returnStart = new LatLonPoint(order.getTo_lat(), order.getTo_lon());
        LatLonPoint returnEnd = new LatLonPoint(order.getFrom_lat(), order.getFrom_lon());

        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(returnStart, returnEnd);
        RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo, 10, null, null, "");
        routeSearch.calculateDriveRouteAsyn(driveRouteQuery);

        //设置路径搜索监听，记录返程路线的距离和时长
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
                // With several paths, the loop leaves the last path's distance and duration in the
                // fields. When the result is null or empty, the fields keep their previous values
                // (0 on the first call) and the order is still submitted.
                if (driveRouteResult != null && driveRouteResult.getPaths().size() > 0) {
                    for (int j = 0; j < driveRouteResult.getPaths().size(); j++) {
                        routeDistance = driveRouteResult.getPaths().get(j).getDistance();
                        routeDuration = driveRouteResult.getPaths().get(j).getDuration();

                    }
                }
                submitOrderApply();
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

            }
        });
    }
}
