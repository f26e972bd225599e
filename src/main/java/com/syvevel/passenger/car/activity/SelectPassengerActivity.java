/*
 * Lets the user pick a passenger either from a history of earlier picks or from a server search by
 * name, and returns the pick to the caller. The pick goes back as the "passenger" extra with
 * RESULT_OK, and the screen closes. The history is read once in initListeners and shared by three
 * handlers. Tapping a history row returns that row. The clear text empties the history and saves
 * it. Tapping a search result adds it to the history if its id is new, saves, and returns it.
 * Every edit of the search box sends a new request. A successful request swaps the history block
 * for the result list.
 */
package com.syvevel.passenger.car.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvevel.passenger.R;
import com.syvevel.passenger.net.ApiClient;
import com.syvevel.passenger.net.JsonResponseParser;
import com.syvevel.passenger.net.ResponseCallback;
import com.syvevel.passenger.activity.ext.BaseActivity;
import com.syvevel.passenger.bean.PassengerInfo;
import com.syvevel.passenger.car.adapter.PassengerAdapter;
import com.syvevel.passenger.common.helper.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 搜索所承载人
 */

public class SelectPassengerActivity extends BaseActivity {
    private EditText editSearch;
    private LinearLayout cacheLayout;
    private TextView clearText;

    private ListView cacheListView, passengerListView;
    private PassengerAdapter cacheAdapter, passengerAdapter;

    /**
     * cachePassengers holds the earlier picks for the current passenger phone; it is saved back
     * after each change. searchResults keeps the last list the server returned.
     */
    private List<PassengerInfo> cachePassengers, searchResults;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_passenger);
        setRightTextVisible(true);
        setRightText("取消");
        setTitleBarText("搜索乘车人");

        initViews();
        initListeners();
    }

    @Override

    public void onRightTextClick() {
        super.onRightTextClick();
        finish();
    }

    private void initViews() {

        editSearch = (EditText) findViewById(R.id.edit_search);

        cacheLayout = (LinearLayout) findViewById(R.id.linear_cache);

        clearText = (TextView) findViewById(R.id.text_clear);

        cacheListView = (ListView) findViewById(R.id.lv_passenger_cache);
        cacheAdapter = new PassengerAdapter(this, "passenger_cache");
        cacheListView.setAdapter(cacheAdapter);

        passengerListView = (ListView) findViewById(R.id.lv_passenger);
        passengerAdapter = new PassengerAdapter(this, "passenger");
        passengerListView.setAdapter(passengerAdapter);
    }

    private void initListeners() {

        // The history key is the passenger phone followed by "passenger_cache". The clear and pick
        // handlers save under the same concatenation, so all three must change together.
        cachePassengers = UserManager.getPassengerList(UserManager.getInstance().getPassengerPhone() + "passenger_cache");

        // A null or empty history is replaced by a new list, so the later clear and add calls
        // never see null. Only a non-empty history is handed to the adapter.
        if (cachePassengers != null && cachePassengers.size() > 0) {
            cacheAdapter.setPassengers(cachePassengers);
        }else {
            cachePassengers = new ArrayList<>();
        }

        cacheListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Tapping a history row returns that passenger as it is, without changing the
                // stored history.
                Bundle bundle = new Bundle();
                // The same "passenger" key is used for search results.
                bundle.putSerializable("passenger", cacheAdapter.getPassengers().get(position));
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        clearText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 清空缓存
                cachePassengers.clear();
                UserManager.savePassengerList(cachePassengers, UserManager.getInstance().getPassengerPhone() + "passenger_cache");
                cacheAdapter.notifyDataSetChanged();
            }
        });

        passengerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Looks for a cached entry with the same passenger id. addFlag ends as the index
                // of the last match, or stays -1 if none matches. For example, with cached ids 3
                // and 7 and a tapped id 7, addFlag becomes 1 and nothing is added, so each id is
                // stored once.
                if (cachePassengers.size() > 0) {
                    int addFlag = -1;
                    for (int j = 0; j < cachePassengers.size(); j++) {
                        if (cachePassengers.get(j).getPassenger_id() == passengerAdapter.getPassengers().get(position).getPassenger_id()) {
                            addFlag = j;
                        }
                    }

                    // 如果不存在该项,则添加当前项
                    if (addFlag == -1) {
                        cachePassengers.add(passengerAdapter.getPassengers().get(position));
                    }

                }else {
                    cachePassengers.add(passengerAdapter.getPassengers().get(position));
                }

                // The history is saved before finishing, so the tapped passenger is listed the
                // next time this screen opens.
                UserManager.savePassengerList(cachePassengers, UserManager.getInstance().getPassengerPhone() + "passenger_cache");

                Bundle bundle = new Bundle();
                bundle.putSerializable("passenger", passengerAdapter.getPassengers().get(position));
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();

            }
        });

        editSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit sends a new search with the trimmed text, including an edit that
                // empties the box.
                searchPassengers(s.toString().trim());
            }
        });

    }

    /**
     * 根据姓名搜索乘车人
     *
     * @param pname 姓名
     */
    private void searchPassengers(String pname) {
        // The request body carries the session token and the name fragment. The response is parsed
        // into PassengerInfo items.
        Map<String, String> params = new HashMap<>();
        params.put("ptoken", UserManager.getInstance().getPtoken());
        params.put("pname",pname);

        JsonResponseParser parser = new JsonResponseParser<>(PassengerInfo.class);
        ApiClient requestSender = new ApiClient(this, parser);

        requestSender.sendRequest("https://passenger-api.example/api/passenger/searchMan", new JSONObject(params), new ResponseCallback<List<PassengerInfo>>() {
            @Override
            public void onSuccess(List<PassengerInfo> object) {


                searchResults = object;
                passengerAdapter.setPassengers(object);

                // After the first successful search, the history block is hidden and the result
                // list is shown. Nothing in this class makes the history visible again.
                cacheLayout.setVisibility(View.GONE);
                passengerListView.setVisibility(View.VISIBLE);
            }
        });
    }

}
