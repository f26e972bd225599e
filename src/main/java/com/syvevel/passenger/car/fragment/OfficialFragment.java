/*
 * Shows the official-car home tab. A header holds the banner pager and a pending-approval counter,
 * and below it is a pull-to-refresh list of orders. The root view is inflated once and reused.
 * Banners load only at creation. The approval count and order list reload on every onResume and on
 * pull-down, through refresh(). Each request is sent through ApiClient with the user's ptoken, and
 * the shared loading layout is hidden when a response comes back.
 */
package com.syvevel.passenger.car.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syvevel.passenger.R;
import com.syvevel.passenger.bean.BannerInfo;
import com.syvevel.passenger.bean.CheckNum;
import com.syvevel.passenger.bean.MyOrder;
import com.syvevel.passenger.bean.Result;
import com.syvevel.passenger.car.activity.OfficialApplyActivityNew;
import com.syvevel.passenger.car.fragment.adapter.MyOrderAdapter;
import com.syvevel.passenger.check.CheckActivity;
import com.syvevel.passenger.common.helper.UserManager;
import com.syvevel.passenger.common.util.ActivityStack;
import com.torvira.common.view.dialog.MyADPager;
import com.syvevel.passenger.net.ApiClient;
import com.syvevel.passenger.net.JsonResponseParser;
import com.syvevel.passenger.net.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 公务
 */
public class OfficialFragment extends Fragment {

    private View rootView;
    private TextView applyButton;
    private PullToRefreshListView listView;
    public static boolean pendingRefresh = false;

    private LinearLayout loadingLayout;
    private MyOrderAdapter listAdapter;
    private MyADPager adPager;

    private RelativeLayout checkLayout;
    private TextView checkNumView;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is cached. On a later call it is detached from its old parent before
        // being returned, because a View can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_official, container,false);
            initWidget(rootView);
            bindListeners();
            // onResume calls refresh() right after this, so on first display the count is
            // requested twice.
            loadCheckNum();
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private void initWidget(View rootView) {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_pull_refresh);
        applyButton = (TextView)rootView.findViewById(R.id.tv_apply);

        // The approval entry, the count and the banner pager are in this header, which becomes the
        // first row of the list. The loading layout is in the root view.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.headview_main_official, null);

        checkNumView = (TextView)headView.findViewById(R.id.tv_checknum);
        checkLayout = (RelativeLayout)headView.findViewById(R.id.relative_check);
        loadingLayout = (LinearLayout)rootView.findViewById(R.id.linear_load_base);
        // Shown until a response arrives. Any of the three requests can hide it.
        loadingLayout.setVisibility(View.VISIBLE);

        listView.getRefreshableView().addHeaderView(headView);
        adPager = (MyADPager) headView.findViewById(R.id.view_adpager);

        // Starts with an empty list. loadOrders later replaces the data through updateOrders.
        listAdapter = new MyOrderAdapter(getActivity(), new ArrayList<MyOrder>());

        listView.setAdapter(listAdapter);

        loadBanners();
    }

    private void bindListeners() {
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OfficialApplyActivityNew.class);
                getActivity().startActivity(intent);
            }
        });

        checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CheckActivity.class);
                getActivity().startActivity(intent);
            }
        });

        // Read once when the view is first built. The approval entry does not appear or disappear
        // again until the fragment is recreated.
        if(UserManager.getInstance().isChecked()){
            checkLayout.setVisibility(View.VISIBLE);
        }else{
            checkLayout.setVisibility(View.GONE);
        }

        // Only pull-down does anything. It runs the same refresh() as onResume.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    public void refresh(){
        loadCheckNum();
        loadOrders();
    }

    private void loadOrders(){
        Map<String, String> params = new HashMap<>();
        params.put("ptoken", "" + UserManager.getInstance().getPtoken());
        // Requests only orders whose state is in this fixed, comma-separated list.
        params.put("order_state", "1,2,4,5,6,7,8,9,10,11,41");

        JsonResponseParser parser = new JsonResponseParser<MyOrder>(MyOrder.class);
        ApiClient apiClient = new ApiClient(getActivity(), parser);
        apiClient.sendRequest("https://passenger.example/api/passenger/listOrder", new JSONObject(params), new ResponseCallback<List<MyOrder>>() {
            @Override
            public void onSuccess(List<MyOrder> results) {
                // Each field is null-checked, so a late response is handled safely if any of them
                // was never bound.
                if(listAdapter != null){
                    listAdapter.updateOrders(results);
                }
                if(loadingLayout != null){
                    loadingLayout.setVisibility(View.GONE);
                }
                if(listView != null){
                    listView.onRefreshComplete();
                }
            }

            @Override
            public void onResult(Result result) {
                super.onResult(result);
                if(loadingLayout != null){
                    loadingLayout.setVisibility(View.GONE);
                }
                if(listView != null){
                    listView.onRefreshComplete();
                }
            }
        });
    }

    private void loadCheckNum(){
        Map<String, String> params = new HashMap<>();
        params.put("ptoken", "" + UserManager.getInstance().getPtoken());
        JsonResponseParser parser = new JsonResponseParser<CheckNum>(CheckNum.class);
        ApiClient apiClient = new ApiClient(getActivity(), parser);
        apiClient.sendRequest("https://passenger.example/api/passenger/approval_order_number", new JSONObject(params), new ResponseCallback<CheckNum>() {
            @Override
            public void onSuccess(CheckNum result) {
                if(checkNumView != null){
                    // The count is turned into text by concatenation before it is shown.
                    checkNumView.setText(""+result.getCount());
                }
            }

            @Override
            public void onResult(Result result) {
                super.onResult(result);
                if(loadingLayout != null){
                    loadingLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadBanners() {

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("ptoken", "" + UserManager.getInstance().getPtoken());

        JsonResponseParser parser = new JsonResponseParser<BannerInfo>(BannerInfo.class);
        ApiClient apiClient = new ApiClient(getActivity(), parser);
        apiClient.sendRequest("https://passenger.example/api/passenger/getBanner", new JSONObject(requestParams), new ResponseCallback<List<BannerInfo>>() {
            @Override
            public void onSuccess(List<BannerInfo> results) {
                List<String> urls = new ArrayList<>();
                for (BannerInfo result : results) {
                    // Each banner's image path is added to a fixed server base address to make an
                    // absolute URL.
                    urls.add("http://passenger.example" + result.getImage());
                }
                // The response can arrive after the host activity has finished. Images are set
                // only while it is still alive.
                if (ActivityStack.getInstance().isActivityAlive(getActivity())) {
                    adPager.setImageUrl(urls);
                }
            }

            @Override
            public void onResult(Result result) {
                super.onResult(result);
                // Unlike the other two callbacks, this one uses loadingLayout and listView without
                // null checks.
                loadingLayout.setVisibility(View.GONE);
                listView.onRefreshComplete();
            }
        });
    }

}
