/*
 * Shows one ride order over a map and walks the screen through the order's life. onCreate adds the
 * layout, reads the MyOrder from the intent extras and finds the views. It then maps the order's
 * numeric state through applyOrderState into onStatusChanged and showStage, which hide the cancel
 * controls and choose which stage layouts show. While a car is being dispatched, a once-a-second
 * countdown runs on the shared handler. The back key and the cancel views either confirm and call
 * cancelOrder or, once carDispatched is set, just finish, and the pay and evaluation requests
 * rearrange the layouts when they succeed.
 */
package com.syvevel.passenger.car.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvevel.passenger.R;
import com.syvevel.passenger.bean.MyOrder;
import com.syvevel.passenger.bean.Result;
import com.syvevel.passenger.car.usecarfgm.UseCarFragment;
import com.syvevel.passenger.common.helper.UserManager;
import com.syvevel.passenger.common.util.ToastUtil;
import com.torvira.common.view.dialog.IosAlertDialog;
import com.syvevel.passenger.map.ext.BaseMapRoute3DActivity;
import com.syvevel.passenger.net.ApiClient;
import com.syvevel.passenger.net.JsonResponseParser;
import com.syvevel.passenger.net.ResponseCallback;
import com.syvevel.passenger.net.ResponseParser;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * View references and order state live in fields filled during onCreate; the request methods all
 * read order's id, and the callbacks write to views found in initOrderViews.
 */
public class OrderDetalUseCarActivity extends BaseMapRoute3DActivity
        implements View.OnClickListener {
    private ImageView backImage;
    private TextView titleText;
    private TextView cancelOrderText;
    /**
     * Set to true once contentView has been handed to the base class containers in onCreate.
     */
    private boolean initialized;
    private View contentView;
    /**
     * Created with the activity on the UI thread, so runnables posted to it, such as the
     * countdown, may touch views.
     */
    private Handler handler = new Handler();
    /**
     * Becomes true once a state of 6 or higher is applied; from then on the back key and cancel
     * views close the screen instead of offering to cancel the order.
     */
    private boolean carDispatched;
    private TextView secondText;
    /**
     * Seconds left on the dispatch countdown; each run of countdownTask lowers it before showing
     * it, so the first text shown is 58s.
     */
    private int countdownSeconds = 59;
    private TextView continueOrderText;
    private LinearLayout cancelLayout;
    private TextView cancelText;

    private UseCarFragment useCarFragment;


    /**
     * Only the back key's down event is intercepted and reported as handled, so the default back
     * behaviour never closes the activity; other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

            // Until a car is dispatched, leaving means cancelling, so the user is asked to
            // confirm; only the positive button sends the cancel request.
            if (!carDispatched) {
                IosAlertDialog dialog = new IosAlertDialog(OrderDetalUseCarActivity.this);
                dialog.setPositiveOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        cancelOrder();
                    }
                });
                dialog.show();
                // Title and message are set on the dialog after show(); they ask whether to cancel
                // and warn that riding again needs a new request.
                dialog.setTitle("取消订单吗？");
                dialog.setMessage("取消订单后将不能继续享受此次用车服务，再次用车需要重新提交用车申请");
            } else {
                finish();
            }

        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        // The back image and both cancel views share one action. Clicks on the other views
        // registered in initTitleViews match no case and do nothing.
        switch (view.getId()) {
            case R.id.image_left:
            case R.id.tv_cancelorder:
            case R.id.tv_cancel1:
                // Same choice as the back key: confirm and cancel before dispatch, otherwise just
                // close.
                if (!carDispatched) {
                    IosAlertDialog dialog = new IosAlertDialog(OrderDetalUseCarActivity.this);
                    dialog.setPositiveOnClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            cancelOrder();
                        }
                    });
                    dialog.show();
                    dialog.setTitle("取消订单吗？");
                    dialog.setMessage("取消订单后将不能继续享受此次用车服务，再次用车需要重新提交用车申请");
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * 改变status文本
     *
     * @param str
     */
    @Override
    public void onStatusChanged(String str, int orderState) {
        System.out.println("efsddsfsdsssf2:" + order.getOrder_state() + "-" + orderState);

        // The thresholds are cumulative, so a higher state also applies every lower rule. Example:
        // state 7 hides cancelLayout (from 3), hides cancelOrderText and sets carDispatched (from
        // 6), but keeps continueOrderText, which only hides from 8.
        if (orderState >= 3) {
            cancelLayout.setVisibility(View.GONE);
        }
        if (orderState >= 6) {
            cancelOrderText.setVisibility(View.GONE);
            carDispatched = true;
            System.out.println("efsddsfsdsssf5:" + carDispatched);
        }


        if (orderState >= 8) {
            continueOrderText.setVisibility(View.GONE);
        }


        titleText.setText("" + str);

        // The layout choice follows the numeric state passed in, not the label text.
        showStage(orderState);
    }

    /**
     * 显示相关布局
     *
     * @param stage
     */
    public void showStage(int stage) {
        if (stage == 3) {
            addLayout.setVisibility(View.VISIBLE);
            costLayout.setVisibility(View.GONE);
            payLayout.setVisibility(View.GONE);
            commentLayout.setVisibility(View.GONE);
            submitLayout.setVisibility(View.GONE);
        } else if (stage == 4) {

        } else if (stage == 5) {
            addLayout.setVisibility(View.VISIBLE);
            costLayout.setVisibility(View.GONE);
            payLayout.setVisibility(View.GONE);
            commentLayout.setVisibility(View.GONE);
            submitLayout.setVisibility(View.GONE);
        } else if (stage == 6) {
            System.out.println("sdfdsfdsfdsfsdf6");
            addLayout.setVisibility(View.VISIBLE);
            costLayout.setVisibility(View.GONE);
            payLayout.setVisibility(View.GONE);
            commentLayout.setVisibility(View.GONE);
            submitLayout.setVisibility(View.GONE);
        } else if (stage == 7) {
            System.out.println("sdfdsfdsfdsfsdf7");
            addLayout.setVisibility(View.VISIBLE);
            costLayout.setVisibility(View.GONE);
            payLayout.setVisibility(View.GONE);
            commentLayout.setVisibility(View.GONE);
            submitLayout.setVisibility(View.GONE);
        } else if (stage == 8) {
            System.out.println("sdfdsfdsfdsfsdf8");
            addLayout.setVisibility(View.GONE);
            costLayout.setVisibility(View.VISIBLE);
            payLayout.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.GONE);
            submitLayout.setVisibility(View.GONE);
        } else if (stage == 9) {
            System.out.println("sdfdsfdsfdsfsdf9");
            addLayout.setVisibility(View.GONE);
            costLayout.setVisibility(View.VISIBLE);
            payLayout.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.GONE);
            submitLayout.setVisibility(View.GONE);
            // Entering stage 9 also asks the server for the order fee; the reply is only printed.
            fetchOrderFee();
        } else if (stage == 11) {
            System.out.println("sdfdsfdsfdsfsdf10");
            addLayout.setVisibility(View.GONE);
            costLayout.setVisibility(View.VISIBLE);
            payLayout.setVisibility(View.GONE);
            commentLayout.setVisibility(View.VISIBLE);
            submitLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The content must be added before initTitleViews and initOrderViews run, because they look
        // up views inside it with findViewById.
        contentView = LayoutInflater.from(this).inflate(R.layout.activity_orderdetailusecar, null);
        if (!initialized) {
            addToContainers(contentView, null);
            initialized = true;
        }
        // The base class title bar is hidden; the status label is written to titleText by
        // onStatusChanged instead.
        setTitleBarVisible(false);
        // readOrder has to run before initOrderState, which does nothing when order stays null.
        readOrder();
        initTitleViews();
        initOrderViews();
        // This call must come after initTitleViews and initOrderViews, since applying a state
        // writes to titleText, cancelLayout and the stage layouts.
        initOrderState();
        // Runs after initOrderViews because it attaches listeners to payText and submitText found
        // there.
        bindActionButtons();

    }

    /**
     * 读取传入的订单
     */
    private void readOrder() {
        // Without extras, order stays null, so no state is applied and the countdown never starts.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            order = (MyOrder) bundle
                    .getSerializable("key_object_myorder");
        }
    }

    /**
     * Finds the header views, including secondText for the countdown and cancelLayout that the
     * countdown hides, and makes this activity the click listener of five of them.
     */
    private void initTitleViews() {
        titleText = (TextView) findViewById(R.id.tv_title);
        cancelOrderText = (TextView) findViewById(R.id.tv_cancelorder);
        continueOrderText = (TextView) findViewById(R.id.tv_continuteorder);
        backImage = (ImageView) findViewById(R.id.image_left);
        secondText = (TextView) findViewById(R.id.tv_second);
        cancelText = (TextView) findViewById(R.id.tv_cancel1);
        cancelLayout = (LinearLayout) findViewById(R.id.linear_cancel);

        backImage.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        cancelOrderText.setOnClickListener(this);
        continueOrderText.setOnClickListener(this);
    }


    /**
     * Order given by the starting intent; its id, number and state feed every request and the
     * first state applied.
     */
    private MyOrder order;
    private TextView nameText;
    private TextView timeText;
    private TextView startAddressText;
    private TextView endAddressText;
    private TextView charteredText;
    private TextView plateNumText;
    private TextView carNameText;

    private LinearLayout startEndLayout;
    private LinearLayout charteredLayout;


    /**
     * Stage layouts switched as a group by showStage and by the pay and evaluation callbacks.
     */
    private LinearLayout addLayout;
    private LinearLayout costLayout;
    private LinearLayout payLayout;
    private LinearLayout commentLayout;
    private LinearLayout submitLayout;

    private TextView payText;
    private EditText commentEdit;
    private TextView submitText;

    /**
     * Dispatch countdown; it reposts itself on handler until it removes itself at zero or
     * onDestroy removes it.
     */
    private Runnable countdownTask;
    private TextView orderTipText;
    private TextView commentText;

    /**
     * Only looks views up; their text and visibility are set later by showStage and the request
     * callbacks.
     */
    private void initOrderViews() {
        nameText = (TextView) findViewById(R.id.tv_name);
        plateNumText = (TextView) findViewById(R.id.tv_platenum);
        carNameText = (TextView) findViewById(R.id.tv_carname);

        timeText = (TextView) findViewById(R.id.tv_time);
        startAddressText = (TextView) findViewById(R.id.tv_addstart);
        endAddressText = (TextView) findViewById(R.id.tv_addend);
        charteredText = (TextView) findViewById(R.id.tv_chartered);
        startEndLayout = (LinearLayout) findViewById(R.id.linear_startend);
        charteredLayout = (LinearLayout) findViewById(R.id.linear_chartered);
        addLayout = (LinearLayout) findViewById(R.id.linear_addlayout);
        costLayout = (LinearLayout) findViewById(R.id.linear_costlayout);
        payLayout = (LinearLayout) findViewById(R.id.linear_paylayout);
        commentLayout = (LinearLayout) findViewById(R.id.linear_commentlayout);
        submitLayout = (LinearLayout) findViewById(R.id.linear_submitlayout);
        payText = (TextView) findViewById(R.id.tv_pay);
        commentEdit = (EditText) findViewById(R.id.edit_comment);
        submitText = (TextView) findViewById(R.id.tv_submit);
        orderTipText = (TextView) findViewById(R.id.tv_ordertip);
        commentText = (TextView) findViewById(R.id.tv_comment);

    }

    /**
     * Starts the countdown, notifies the server for early states and applies the order's current
     * state, all only when an order was passed in.
     */
    private void initOrderState() {


        if (order != null) {
            useCarFragment = new UseCarFragment(order);


            // Each run schedules the next one a second later before counting. Starting from 59,
            // the run at 0 s shows 58, the run at 58 s shows 0 and hides cancelLayout, and the run
            // at 59 s finds 0 and removes the repost it just made, ending the loop.
            countdownTask = new Runnable() {
                @Override
                public void run() {
                    handler.postDelayed(countdownTask, 1000L);

                    if (countdownSeconds > 0) {
                        countdownSeconds--;
                        secondText.setText("正在为您派车(" + countdownSeconds + "s)");
                    } else {
                        handler.removeCallbacks(countdownTask);
                    }
                    if (countdownSeconds == 0) {
                        cancelLayout.setVisibility(View.GONE);
                    }
                }
            };


            // Posted without delay, so the first countdown text appears at once.
            handler.post(countdownTask);


            // Only orders in a state below 3 send the wait-for-car request, while the countdown
            // above starts for every order.
            if (Integer.valueOf(order.getOrder_state()) < 3) {
                postWaitSendCar();
            }

            // Exceptions thrown while applying the state are caught and shown as a toast instead
            // of ending the activity.
            try {
                System.out.println("efsddsfsdsssf3:" + order.getOrder_state());
                applyOrderState(Integer.valueOf(order.getOrder_state()));
            } catch (Exception e) {
                ToastUtil.showToast("状态有误");
            }
        }

    }

    /**
     * Pay starts payOrder and submit starts submitEvaluation; both rely on the views from
     * initOrderViews.
     */
    private void bindActionButtons() {
        payText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payOrder();

            }
        });

        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitEvaluation();
            }
        });
    }


    /**
     * Maps a server order state to a status label and a stage for onStatusChanged. State 4 is
     * shown as stage 3 with the waiting-for-car label, 5 to 11 pass through unchanged, and 8, 9
     * and 10 share the awaiting-payment label. Any other code, including the 12 that cancelOrder
     * checks, changes nothing.
     */
    private void applyOrderState(int code) {
        if (code == 4) {
            onStatusChanged("待用车", 3);
        } else if (code == 5) {
            onStatusChanged("接驾中", 5);
        } else if (code == 6) {
            onStatusChanged("已到达出发地", 6);
        } else if (code == 7) {
            onStatusChanged("行驶中", 7);
        } else if (code == 8) {
            onStatusChanged("待支付", 8);
        } else if (code == 9) {
            onStatusChanged("待支付", 9);
        } else if (code == 10) {
            onStatusChanged("待支付", 10);
        } else if (code == 11) {
            onStatusChanged("待评价", 11);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unregistering first keeps a single EventBus registration however many times the activity
        // resumes.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onDestroy() {
        // The countdown reposts itself every second; a screen left before it ends stops it here.
        handler.removeCallbacks(countdownTask);
        super.onDestroy();
    }


    /**
     * Tells the server, by passenger token and order id, that the passenger is waiting for a car;
     * the reply is only printed.
     */
    private void postWaitSendCar() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ptoken", "" + UserManager.getInstance().getPtoken());
        params.put("order_id", "" + order.getOrder_id());
        ResponseParser<String> parser = new JsonResponseParser<String>(
                String.class);
        parser.setDecodeData(false);
        ApiClient client = new ApiClient(this, parser);
        client.sendRequest("https://new.rides.example/api/passenger/wait_send_car",
                new JSONObject(params),
                new ResponseCallback<String>() {

                    @Override
                    public void onSuccess(String response) {
                        System.out.println("sdfsdfsdfdsfsd" + response);

                    }

                    @Override
                    public void onResult(Result result) {
                        super.onResult(result);
                    }
                }
        );
    }

    /**
     * Sends the cancel request with token, order id and order number. When that succeeds, it
     * queries the order state once and either closes the screen or reapplies the state the server
     * returns.
     */
    private void cancelOrder() {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ptoken", "" + UserManager.getInstance().getPtoken());
        params.put("order_id", "" + order.getOrder_id());
        params.put("order_no", "" + order.getOrder_no());
        ResponseParser<String> parser = new JsonResponseParser<String>(
                String.class);
        parser.setDecodeData(false);
        ApiClient client = new ApiClient(this, parser);
        client.sendRequest("https://new.rides.example/api/passenger/cancel_order",
                new JSONObject(params),
                new ResponseCallback<String>() {

                    @Override
                    public void onSuccess(String response) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("ptoken", "" + UserManager.getInstance().getPtoken());
                        // The follow-up query names the id orderid, unlike order_id in the cancel
                        // request.
                        params.put("orderid", "" + order.getOrder_id());
                        ResponseParser<String> parser = new JsonResponseParser<String>(
                                String.class);
                        parser.setDecodeData(false);
                        ApiClient client = new ApiClient(OrderDetalUseCarActivity.this, parser);
                        client.sendRequest("https://new.rides.example/api/passenger/circleQueryOrder",
                                new JSONObject(params),
                                new ResponseCallback<String>() {

                                    @Override
                                    public void onSuccess(String response) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            // Acts only when code is the string 1: state 12 closes
                                            // the screen, and any other state is reapplied so the
                                            // layout matches the server. Example: a reply with
                                            // order_state 6 hides the cancel controls and sets
                                            // carDispatched, so the next back press just closes.
                                            if (jsonObject.getString("code").equals("1")) {
                                                if (jsonObject.getString("order_state").equals("12")) {
                                                    finish();
                                                } else {
                                                    applyOrderState(Integer.valueOf(jsonObject.getString("order_state")));
                                                }
                                            }
                                        } catch (JSONException e) {
                                            // A reply without code or order_state lands here and
                                            // leaves the screen unchanged.
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onResult(Result result) {
                                        super.onResult(result);
                                    }
                                }
                        );
                    }

                    @Override
                    public void onResult(Result result) {
                        super.onResult(result);
                    }
                }
        );

    }

    /**
     * Requests the fee for the order by token and orderid; nothing on screen changes with the
     * reply.
     */
    private void fetchOrderFee() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ptoken", "" + UserManager.getInstance().getPtoken());
        params.put("orderid", "" + order.getOrder_id());
        ResponseParser<String> parser = new JsonResponseParser<String>(
                String.class);
        parser.setDecodeData(false);
        ApiClient client = new ApiClient(this, parser);
        client.sendRequest("https://new.rides.example/api/passenger/getOrderFee",
                new JSONObject(params),
                new ResponseCallback<String>() {

                    @Override
                    public void onSuccess(String response) {
                        System.out.println("sdfsdfsdfdsfsd" + response);

                    }

                    @Override
                    public void onResult(Result result) {
                        super.onResult(result);
                    }
                }
        );
    }

    /**
     * Sends the payment request for the order; only a successful reply changes the screen.
     */
    private void payOrder() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ptoken", "" + UserManager.getInstance().getPtoken());
        System.out.println("sdfsssssssdfsdfsdf:--" + order.getOrder_id());
        params.put("orderid", "" + order.getOrder_id());
        ResponseParser<String> parser = new JsonResponseParser<String>(
                String.class);
        parser.setDecodeData(false);
        ApiClient client = new ApiClient(this, parser);
        client.sendRequest("https://new.rides.example/api/passenger/order_pay",
                new JSONObject(params),
                new ResponseCallback<String>() {

                    @Override
                    public void onSuccess(String response) {
                        System.out.println("sdfsdfsdfdsfsd" + response);
                        // After payment the layout matches stage 11 (cost, comment and submit
                        // shown), and commentText is also hidden so only the editor is offered for
                        // a new evaluation.
                        submitLayout.setVisibility(View.VISIBLE);
                        addLayout.setVisibility(View.GONE);
                        costLayout.setVisibility(View.VISIBLE);
                        payLayout.setVisibility(View.GONE);
                        commentLayout.setVisibility(View.VISIBLE);
                        commentText.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResult(Result result) {
                        super.onResult(result);
                    }
                }
        );
    }

    /**
     * Sends a fixed rating of 5 together with the editor text; concatenating with an empty string
     * turns the editor content into a plain string.
     */
    private void submitEvaluation() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ptoken", "" + UserManager.getInstance().getPtoken());
        params.put("order_id", "" + order.getOrder_id());
        params.put("star", "5");
        params.put("evaluation", "" + commentEdit.getText());
        ResponseParser<String> parser = new JsonResponseParser<String>(
                String.class);
        parser.setDecodeData(false);
        ApiClient client = new ApiClient(this, parser);
        client.sendRequest("https://new.rides.example/api/passenger/evaluation_star",
                new JSONObject(params),
                new ResponseCallback<String>() {

                    @Override
                    public void onSuccess(String response) {
                        System.out.println("sdfsdfsdfdsfsd" + response);
                        // On success the submit row is hidden, the entered text is copied into
                        // commentText and shown, and the order tip switches to the evaluated
                        // label.
                        submitLayout.setVisibility(View.GONE);
                        addLayout.setVisibility(View.GONE);
                        costLayout.setVisibility(View.VISIBLE);
                        payLayout.setVisibility(View.GONE);
                        commentLayout.setVisibility(View.VISIBLE);
                        commentText.setText("" + commentEdit.getText());
                        commentText.setVisibility(View.VISIBLE);
                        orderTipText.setText("已评价");
                    }

                    @Override
                    public void onResult(Result result) {
                        super.onResult(result);
                    }
                }
        );
    }


}
