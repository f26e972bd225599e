/*
 * Collects a passenger's name and phone number, either typed in or picked from a list of past
 * passengers, and returns them to the calling screen. onCreate sets up the title bar and calls
 * initViews, which binds the inputs, attaches the history adapter and then starts the history
 * request. The request's success callback fills that adapter. A tap on a history entry comes back
 * through onPassengerSelected and copies the entry into the inputs. The title bar's confirm text
 * runs onRightTextClick, which validates the inputs and finishes with RESULT_OK and a
 * PassengerInfo extra.
 */
package com.syvevel.passenger.car.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.syvevel.passenger.R;
import com.syvevel.passenger.activity.ext.BaseActivity;
import com.syvevel.passenger.bean.PassengerInfo;
import com.syvevel.passenger.bean.Result;
import com.syvevel.passenger.car.adapter.RvHisPassengerAdapter;
import com.syvevel.passenger.car.bean.HisPassengerListResponse;
import com.syvevel.passenger.common.helper.UserManager;
import com.syvevel.passenger.common.util.JsonUtil;
import com.syvevel.passenger.common.util.LogUtil;
import com.syvevel.passenger.common.util.ToastUtil;
import com.syvevel.passenger.net.ApiClient;
import com.syvevel.passenger.net.JsonResponseParser;
import com.syvevel.passenger.net.ResponseCallback;
import com.syvevel.passenger.net.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FilloutPassengerActivity extends BaseActivity implements RvHisPassengerAdapter.OnPassengerClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fillout_passenger);
        // The right-hand title text acts as the confirm button, and a tap on it is handled by
        // onRightTextClick.
        setRightTextVisible(true);
        setRightText("确认");
        setTitleBarText("更换乘车人");
        initViews();
    }

    /**
     * The adapter must exist before loadPassengerHistory starts the request, because its success
     * callback writes straight into historyAdapter.
     */
    private void initViews() {
        nameInput = (EditText) findViewById(R.id.edit_name);
        phoneInput = (EditText) findViewById(R.id.edit_phone);
        historyRecycler = (RecyclerView) findViewById(R.id.recycler_his);
        historyRecycler.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter = new RvHisPassengerAdapter(this);
        historyAdapter.setPassengerClickListener(this);
        historyRecycler.setAdapter(historyAdapter);
        loadPassengerHistory();
    }

    /**
     * The adapter calls this through the listener registered in initViews. It overwrites whatever
     * was typed, and the user can still edit the result before confirming.
     */
    @Override
    public void onPassengerSelected(String name, String phone) {
        nameInput.setText(name);
        phoneInput.setText(phone);
    }

    /**
     * The checks run in order, so only the first failure is toasted. The length check counts
     * characters, not digits. For example, "1380000000" (10 characters) gets the "correct number"
     * toast, and any 11 characters pass. trim() strips only the ends, so "138 0000 0000" is 13
     * characters and is rejected.
     */
    @Override
    public void onRightTextClick() {
        super.onRightTextClick();
        String name = nameInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        if (name.equals("")) {
            ToastUtil.showToast("请输入姓名！");
        } else if (phone.equals("")) {
            ToastUtil.showToast("请输入手机号码！");
        } else if (phone.length() != 11) {
            ToastUtil.showToast("请输入正确的手机号码！");
        } else {
            PassengerInfo passengerInfo = new PassengerInfo();
            passengerInfo.setName(name);
            passengerInfo.setPassenger_phone(phone);

            Bundle bundle = new Bundle();
            bundle.putSerializable("passenger", passengerInfo);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            // The caller reads the PassengerInfo under the "passenger" key.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Loads the passenger history list for the current token.
     */
    private void loadPassengerHistory() {
        Map<String, String> map = new HashMap<>();
        // Appending "" turns the token into a String whatever getPtoken returns, because the map
        // holds only strings.
        map.put("ptoken", UserManager.getInstance().getPtoken() + "");
        // The parser is typed to String, so onSuccess receives the response as text and parses it
        // itself with JsonUtil.
        ResponseParser parser = new JsonResponseParser<>(String.class);
        parser.setDecodeData(false);

        new ApiClient(this, parser)
            .sendRequest(
                "https://api.example/api/passenger/passenger_history",
                new JSONObject(map),
                new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String t) {
                        LogUtil.logErrorTagged("METHO_passenger_history", "onSuccess: " + t);
                        HisPassengerListResponse hisPassengerListResponse = JsonUtil.fromJson(t, HisPassengerListResponse.class);
                        // The response list replaces the field rather than being appended to it,
                        // and the adapter is given the same list.
                        passengerHistory = hisPassengerListResponse.getData();
                        historyAdapter.setPassengers(passengerHistory);
                    }

                    // This only delegates to the default handling.
                    @Override
                    public void onResult(Result result) {
                        super.onResult(result);
                    }
                }

            );
    }

    private EditText nameInput, phoneInput;
    private RecyclerView historyRecycler;
    RvHisPassengerAdapter historyAdapter;
    /**
     * Starts as an empty list and holds the history only after a successful response.
     */
    List<HisPassengerListResponse.DataBean> passengerHistory = new ArrayList<>();
}
