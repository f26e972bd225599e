/*
 * Shows a pull-to-refresh list of orders fetched from the approval endpoint, ten per page,
 * filtered by an order state taken from the fragment arguments. The first page replaces the list
 * and each later page is appended to it. The page field counts which page the next pull-up asks
 * for. onCreateView loads once when the view is first built, and onResume loads again each time
 * the fragment resumes, so the first display sends two first-page requests. Both load methods
 * update the shared orders field and hand it to the adapter.
 */
package com.syvevel.passenger.check.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syvevel.passenger.R;
import com.syvevel.passenger.bean.MyOrder;
import com.syvevel.passenger.bean.Result;
import com.syvevel.passenger.check.adapter.RejectedOrderAdapter;
import com.syvevel.passenger.common.helper.UserManager;
import com.syvevel.passenger.net.ApiClient;
import com.syvevel.passenger.net.JsonResponseParser;
import com.syvevel.passenger.net.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CheckHistoryFragment extends Fragment {

    /**
     * Kept across onCreateView calls so the list, adapter and loaded orders survive when the
     * fragment's view is asked for again.
     */
    private View rootView;
    private PullToRefreshListView listView;
    private TextView tipView;
    private RejectedOrderAdapter adapter;
    /**
     * Sent as the order_state parameter. It is set from the "type" argument, falls back to 2 when
     * the arguments lack that key, and stays 0 when there are no arguments.
     */
    private int orderType;
    /**
     * Number of the last page requested. Pull-down and onResume reset it to 1, and pull-up
     * increments it before loading.
     */
    private int page = 1;
    /**
     * Null until the first loadOrders callback runs; loadMoreOrders appends to it.
     */
    private List<MyOrder> orders;

    /**
     * Stores the type under the "type" key that initData reads back.
     */
    public static CheckHistoryFragment newInstance(int orderType) {

        Bundle args = new Bundle();
        args.putInt("type", orderType);

        CheckHistoryFragment fragment = new CheckHistoryFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_checkhistory, container, false);
            initWidget(rootView);
            initData();
        } else {
            // A cached view may still be attached to the container of an earlier call. It is
            // detached first because a view can have only one parent.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets paging so the reload below starts again from the first page.
        page = 1;
        loadOrders(orderType + "");
    }

    private void initWidget(View rootView) {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_pull_refresh);
        tipView = (TextView) rootView.findViewById(R.id.tv_tip);

        adapter = new RejectedOrderAdapter(getActivity());

        listView.setAdapter(adapter);
    }

    private void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            orderType = arguments.getInt("type", 2);
        }
        loadOrders(orderType + "");
        // Pull-down reloads page one and replaces the list; pull-up advances the counter and
        // appends the next page.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉加载
                page = 1;
                loadOrders(orderType + "");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载
                page++;
                loadMoreOrders(orderType + "", page);
            }
        });
    }

    private void loadOrders(String orderState) {
        Map<String, String> params = new HashMap<>();
        // Concatenating with "" turns the token and role into strings, and a null value becomes
        // the text "null".
        params.put("ptoken", UserManager.getInstance().getPtoken() + "");
        params.put("order_type", "1");
        params.put("order_state", orderState);
        params.put("role_id", UserManager.getInstance().getRoleId() + "");
        // The page parameter here is always "1" whatever the page field holds; later pages go
        // through loadMoreOrders.
        params.put("page", "1");
        params.put("num", "10");

        JsonResponseParser<MyOrder> parser = new JsonResponseParser<MyOrder>(MyOrder.class);
        ApiClient client = new ApiClient(getActivity(), parser);
        client.sendRequest("https://rides.example/api/passenger/approval_auth_person"
                , new JSONObject(params)
                , new ResponseCallback<List<MyOrder>>() {
                    @Override
                    public void onSuccess(List<MyOrder> result) {
                        List<MyOrder> orders = result;
                        // A null or empty result becomes a fresh empty list, so the adapter and
                        // later appends always get a list.
                        if (orders == null || orders.size() == 0) {
                            orders = new ArrayList<>();
                        }
                        // Replaces rather than appends, so a refresh drops pages loaded before.
                        CheckHistoryFragment.this.orders = orders;
                        adapter.setOrders(CheckHistoryFragment.this.orders, orderType);
                        listView.onRefreshComplete();
                        tipView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResult(Result result) {
                        super.onResult(result);
                        listView.onRefreshComplete();
                        tipView.setVisibility(View.VISIBLE);
                        // Nothing loaded: the next pull-up asks for page one and appends to an empty list.
                        page = 0;
                        // An empty list replaces the field and the adapter's data, so a later
                        // loadMoreOrders has a list to add to.
                        orders = new ArrayList<>();
                        adapter.setOrders(orders, orderType);
                    }
                }
        );
    }

    /**
     * Appends one page to the orders field.
     */
    private void loadMoreOrders(String orderState, int page) {
        Map<String, String> params = new HashMap<>();
        params.put("ptoken", UserManager.getInstance().getPtoken() + "");
        params.put("order_type", "1");
        params.put("order_state", orderState);
        params.put("role_id", UserManager.getInstance().getRoleId() + "");
        // Example: after the first page, a pull-up raises page to 2 and this request asks for page
        // 2 with num 10.
        params.put("page", page + "");
        params.put("num", "10");

        JsonResponseParser<MyOrder> parser = new JsonResponseParser<MyOrder>(MyOrder.class);
        ApiClient client = new ApiClient(getActivity(), parser);
        client.sendRequest("https://rides.example/api/passenger/approval_auth_person"
                , new JSONObject(params)
                , new ResponseCallback<List<MyOrder>>() {
                    @Override
                    public void onSuccess(List<MyOrder> result) {
                        List<MyOrder> orders = result;
                        if (orders == null || orders.size() == 0) {
                            orders = new ArrayList<>();
                        }
                        for (int i = 0; i < orders.size(); i++) {
                            // Appends into the field, which must already hold a list from a
                            // loadOrders callback. For example, ten loaded orders plus a full
                            // second page give twenty rows.
                            CheckHistoryFragment.this.orders.add(orders.get(i));
                        }
                        // The adapter gets the whole accumulated list, not just the new page.
                        adapter.setOrders(CheckHistoryFragment.this.orders, orderType);
                        listView.onRefreshComplete();
                        tipView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResult(Result result) {
                        // The pull indicator is stopped and the counter goes back, so the next
                        // pull-up asks for this page again. The shown list and the tip stay as they were.
                        super.onResult(result);
                        listView.onRefreshComplete();
                        // The parameter named page shadows the field, so the field is reached
                        // through the outer instance here.
                        CheckHistoryFragment.this.page--;
                    }
                }
        );
    }
}
