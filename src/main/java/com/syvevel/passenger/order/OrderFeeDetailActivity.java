/*
 * Shows the fee breakdown of one order. onCreate takes the order id from the launching intent and
 * stops before binding any views unless the id parses as an integer. initViews then binds every
 * fee label, and initData starts a request to the getOrderFee endpoint with the stored ptoken and
 * the id. The response's data object is mapped with Gson to an OrderFee, and showFee writes its
 * values into the labels with units appended; if nothing could be mapped, a failure toast is shown
 * instead.
 */
package com.syvevel.passenger.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syvevel.passenger.R;
import com.syvevel.passenger.activity.ext.BaseActivity;
import com.syvevel.passenger.bean.OrderFee;
import com.syvevel.passenger.bean.Result;
import com.syvevel.passenger.common.helper.UserManager;
import com.syvevel.passenger.common.util.ToastUtil;
import com.syvevel.passenger.main.WebViewActivity;
import com.syvevel.passenger.net.ApiClient;
import com.syvevel.passenger.net.JsonResponseParser;
import com.syvevel.passenger.net.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderFeeDetailActivity extends BaseActivity{

    /**
     * Labels filled by showFee. Each one is bound in initViews, so showFee depends on initViews
     * having run first.
     */
    private TextView tv_startfree,tv_travelfree,meterView,useTimeView,lowTimeView,remoteFeeView,remoteMeterView,nightTimeView,
            lowFeeView,timeFeeView,nightServiceFeeView,waitFeeView,waitTimeView,tollView,parkFeeView,otherFeeView,highFeeView,otherNoteView,cancelFeeView;
    /**
     * passengerMoneyView gets its value with no unit suffix. calculateButton opens the
     * billing-rule page but is hidden in initData.
     */
    private TextView passengerMoneyView,calculateButton;

    /**
     * Never null once onCreate has run, because of the empty-string concatenation there.
     */
    private String orderId;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderfreedetail);
        setTitleBarText("明细");
        // Concatenating with "" turns a missing extra into the text "null", so the parse below
        // rejects it and no null reaches the request.
        orderId = ""+getIntent().getStringExtra("key_order_id");
        try{
            // The parsed value is discarded; the call only checks the id. For example, "123"
            // passes, while "null", "12a" or "3000000000" (out of int range) throws. In those
            // cases onCreate returns, no views are bound and no request is sent.
            Integer.valueOf(orderId);
        }catch (Exception e){
            return;
        }
        // Views are bound before initData because the request callback writes into them and
        // initData touches calculateButton.
        initViews();
        initData();

    }

    private void initViews() {
        tv_startfree = (TextView) findViewById(R.id.tv_startfree);
        tv_travelfree = (TextView) findViewById(R.id.tv_travelfree);
        meterView = (TextView) findViewById(R.id.tv_meter);
        nightTimeView = (TextView) findViewById(R.id.tv_night_time);
        nightServiceFeeView = (TextView) findViewById(R.id.tv_night_service_fee);
        useTimeView = (TextView) findViewById(R.id.tv_usetime);
        timeFeeView = (TextView) findViewById(R.id.tv_timefree);
        lowTimeView = (TextView) findViewById(R.id.tv_lowtime);
        lowFeeView = (TextView) findViewById(R.id.tv_lowfree);
        remoteMeterView = (TextView) findViewById(R.id.tv_remotemeter);
        remoteFeeView = (TextView) findViewById(R.id.tv_remotefree);
        waitTimeView = (TextView) findViewById(R.id.tv_waittime);
        waitFeeView = (TextView) findViewById(R.id.tv_waitfree);
        passengerMoneyView = (TextView) findViewById(R.id.tv_passenger_money);
        tollView = (TextView) findViewById(R.id.tv_toll);
        parkFeeView = (TextView) findViewById(R.id.tv_parkfree);
        otherFeeView = (TextView) findViewById(R.id.tv_otherfree);
        highFeeView = (TextView) findViewById(R.id.tv_highfree);
        calculateButton = (TextView) findViewById(R.id.tv_calculate);
        otherNoteView = (TextView) findViewById(R.id.text_other_note);
        cancelFeeView = (TextView)findViewById(R.id.tv_cancelfree);

    }

    private void initData() {
        loadOrderFee();
        // The button is hidden here, so its listener only fires if its visibility is changed
        // later.
        calculateButton.setVisibility(View.GONE);
        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderFeeDetailActivity.this, WebViewActivity.class);
                intent.putExtra("key_title", "计费规则");
                intent.putExtra("key_type", 3);
                startActivity(intent);
            }
        });
    }

    private void loadOrderFee(){
        // The spinner shown here is hidden again in both callbacks below.
        setLoadingVisible(true);
        Map map = new HashMap();
        // Both values are sent as strings, so a null token is sent as the text "null".
        map.put("ptoken",""+ UserManager.getInstance().getPtoken());
        System.out.println("dfdsfsfssdsdsdcvbfg:"+ orderId);
        map.put("orderid",""+orderId);
        JsonResponseParser<String> parser = new JsonResponseParser<>(String.class);
        // The parser is typed to String and set with setDecodeData(false). onSuccess then parses
        // that string itself as a full response holding a data object.
        parser.setDecodeData(false);
        new ApiClient(this, parser).sendRequest("https://passenger-api.example/api/passenger/getOrderFee", new JSONObject(map),
                new ResponseCallback<String>(){
                    @Override
                    public void onSuccess(String result) {
                        OrderFee fee=null;
                        System.out.println("dfdsfsfssdsdsdcvbfg"+result);
                        try{
                            // Text that is not JSON, or a response without a data object, throws
                            // JSONException. That leaves fee null, which leads to the failure
                            // toast below.
                            JSONObject response = new JSONObject(result);
                            System.out.println("dfdsfsfssdsdsdcvbfg"+response.toString());
                            JSONObject dataJson = response.getJSONObject("data");

                            System.out.println("dfdsfsfssdsdsdcvbfg"+dataJson.toString());

                            fee=new Gson().fromJson(dataJson.toString(),OrderFee.class);
                        }catch (JSONException e){
                            e.printStackTrace();

                        }
                        // Hidden before the branch so the spinner goes away whether or not the fee
                        // was parsed.
                        setLoadingVisible(false);
                        if(fee == null){
                            ToastUtil.showToast("获取失败");
                        }else{
                            showFee(fee);
                        }
                    }

                    @Override
                    public void onResult(Result result) {
                        super.onResult(result);
                        setLoadingVisible(false);
                    }
                });
    }

    private void showFee(OrderFee fee) {
        // Values are appended to their unit suffixes exactly as OrderFee returns them. Only the
        // night fields and the note get a placeholder when empty.
        tv_startfree.setText(fee.getStart_fee()+"元");
        tv_travelfree.setText(fee.getTravel_fee()+"元");
        meterView.setText(fee.getMeter()+"公里");
        useTimeView.setText(fee.getUse_time()+"分钟");
        
        // An empty or null night value shows a dash: "" becomes "-分钟", while "15" becomes "15分钟".
        nightTimeView.setText(TextUtils.isEmpty(fee.getNight_time()) ? "-分钟" : fee.getNight_time() + "分钟");
        nightServiceFeeView.setText(TextUtils.isEmpty(fee.getNight_service_fee()) ? "-元" : fee.getNight_service_fee() + "元");

        timeFeeView.setText(fee.getTime_fee()+"元");
        lowTimeView.setText(fee.getLow_time()+"分钟");
        lowFeeView.setText(fee.getLow_fee()+"元");
        remoteMeterView.setText(fee.getRemote_meter()+"公里");
        remoteFeeView.setText(fee.getRemote_fee()+"元");
        waitTimeView.setText(fee.getWait_time()+"分钟");
        waitFeeView.setText(fee.getWait_fee()+"元");
        passengerMoneyView.setText(fee.getPassenger_money()+"");
        tollView.setText(fee.getToll()+"元");
        parkFeeView.setText(fee.getPark_fee()+"元");
        otherFeeView.setText(fee.getOther_fee()+"元");
        highFeeView.setText(fee.getHigh_fee()+"元");
        // A null note is shown as an empty label rather than as the text "null".
        otherNoteView.setText(fee.getOther_note() == null ? "" : fee.getOther_note());
        cancelFeeView.setText(fee.getCancel_fee() + "元");
        
    }
}
