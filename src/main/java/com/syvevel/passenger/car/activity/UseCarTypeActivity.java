/*
 * Loads the car types allowed for the pay type passed as "key_pay_type" and lets the user pick
 * one. selectedIndex and typeId together hold the choice. A tap sets both, and each load finds the
 * row whose key equals typeId again. The right title text returns the chosen UseCarType as
 * "key_object" with RESULT_OK, or shows a toast when nothing is chosen. Pulling the list down
 * reloads it.
 */
package com.syvevel.passenger.car.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syvevel.passenger.R;
import com.syvevel.passenger.net.ApiClient;
import com.syvevel.passenger.net.RequestSender;
import com.syvevel.passenger.net.ResponseCallback;
import com.syvevel.passenger.net.JsonResponseParser;
import com.syvevel.passenger.activity.ext.BaseActivity;
import com.syvevel.passenger.bean.Result;
import com.syvevel.passenger.bean.UseCarType;
import com.syvevel.passenger.car.adapter.UseCarTypeAdapter;
import com.syvevel.passenger.common.util.ToastUtil;
import com.syvevel.passenger.common.helper.UserManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用车申请-用车类型
 *
 */

public class UseCarTypeActivity extends BaseActivity {

    /**
     * 100 means nothing is chosen. onRightTextClick checks for it, and each successful load resets
     * to it before searching for typeId.
     */
    private int selectedIndex = 100;
    /**
     * Key of the chosen type as a String, taken from "key_id" or from a tap. It survives reloads,
     * where the index does not.
     */
    private String typeId;
    private PullToRefreshListView typeList;
    private UseCarTypeAdapter typeAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usecartype);
        setRightTextVisible(true);
        // The confirm text starts in the disabled color and turns white once a type is known.
        setRightTextColor(getResources().getColor(R.color.color_text_enable));
        setTitleBarText("用车类型");

        initViews();
        initListeners();
    }

    @Override
    public void onRightTextClick() {
        super.onRightTextClick();
        if (selectedIndex != 100) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("key_object", typeAdapter.getUseCarTypes().get(selectedIndex));
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            ToastUtil.showToast("请选择用车类型");
        }
    }

    private void initViews() {

        typeList = (PullToRefreshListView) findViewById(R.id.lv_type);
        typeAdapter = new UseCarTypeAdapter(this);
        typeList.setAdapter(typeAdapter);
    }

    private void initListeners() {

        typeId = getIntent().getStringExtra("key_id");

        // "key_id" turns the confirm text white; the loaded list marks and selects that type.
        if (typeId != null) {
            setRightTextColor(getResources().getColor(R.color.color_white));
        }

        loadUseCarTypes();

        typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // All flags are cleared first, so only the tapped row stays marked.
                List<UseCarType> list = typeAdapter.getUseCarTypes();
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setSelect(false);
                }
                // Item positions from the pull-to-refresh list run one ahead of the adapter's
                // list. Position 1 is the first type, at index 0.
                list.get(position - 1).setSelect(true);
                typeAdapter.setUseCarTypes(list);

                selectedIndex = position - 1;
                // The key is stored as a String so it matches the String comparison made after the
                // next load.
                typeId = "" + list.get(selectedIndex).getKey();

                setRightTextColor(getResources().getColor(R.color.color_white));

            }
        });

        typeList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                loadUseCarTypes();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    /**
     * 初始化用车类型列表
     */
    private void loadUseCarTypes() {

        Map<String, String> params = new HashMap<>();
        params.put("ptoken", UserManager.getInstance().getPtoken() + "");
        params.put("pay_type", getIntent().getStringExtra("key_pay_type"));

        JsonResponseParser parser = new JsonResponseParser<>(UseCarType.class);
        RequestSender requestSender = new ApiClient(this, parser);
        // The loading view is hidden again in both onSuccess and onResult.
        setLoadingVisible(true);
        requestSender.sendRequest("https://passenger-api.example/api/passenger/use_car_type_info", new JSONObject(params), new ResponseCallback<List<UseCarType>>() {
            @Override
            public void onSuccess(List<UseCarType> obj) {
                setLoadingVisible(false);
                if (obj != null) {
                    // A new list drops the old index; the chosen type's key finds its row again.
                    selectedIndex = 100;
                    // If typeId is "2" and the keys are 1, 2 and 3, row 1 is flagged and
                    // selectedIndex becomes 1. With no match, selectedIndex stays 100. Every
                    // matching row is flagged, and the last of them sets the index.
                    for (int i = 0; i < obj.size(); i++) {
                        if (("" + obj.get(i).getKey()).equals(typeId)) {
                            obj.get(i).setSelect(true);
                            selectedIndex = i;
                        }
                    }
                    typeAdapter.setUseCarTypes(obj);
                    typeList.onRefreshComplete();

                }
            }

            @Override
            public void onResult(Result result) {
                // After the parent's handling, this hides the loading view and ends the
                // pull-to-refresh state so neither stays on.
                super.onResult(result);
                setLoadingVisible(false);
                typeList.onRefreshComplete();
            }
        });
    }
}
