/*
 * Lists a passenger's orders of one type in a pull-to-refresh list. The type travels in the
 * fragment arguments, is read back the first time onCreateView runs, and is sent with every
 * request to the listOrder endpoint. The inflated view is cached, so later onCreateView calls
 * reuse it without reloading. The first build loads once, and each pull down loads again. A
 * success replaces the list and hides the tip text, while any result reported through onResult
 * empties the list and shows the tip.
 */
package com.syvevel.passenger.order.fragment;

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
import com.syvevel.passenger.car.fragment.adapter.MyOrderAdapter;
import com.syvevel.passenger.common.helper.UserManager;
import com.syvevel.passenger.net.ApiClient;
import com.syvevel.passenger.net.JsonResponseParser;
import com.syvevel.passenger.net.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OrderHistoryFragment extends Fragment{

    /**
     * Read back from the arguments in onCreateView, so a fragment rebuilt through the no-argument
     * constructor still gets its type.
     */
    private int orderType;
    private View rootView;
    private PullToRefreshListView listView;
    private MyOrderAdapter orderAdapter;
    private TextView tipView;

    /**
     * The framework uses this constructor when it recreates the fragment, so the type must then
     * come from the arguments alone.
     */
    public OrderHistoryFragment() {
    }

    public OrderHistoryFragment(int orderType) {
        this.orderType=orderType;
        Bundle args = new Bundle();
        args.putInt("type", orderType);
        setArguments(args);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates and loads. Later calls return the cached view, which must
        // first be detached from its previous parent, because a view cannot be added to a second
        // parent.
        if (rootView == null) {
            orderType = getArguments().getInt("type");
            rootView = inflater.inflate(R.layout.fragment_orderhistory, container, false);
            initWidget(rootView);
            setupRefresh();
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup)rootView.getParent()).removeView(rootView);
            }
        }

        return rootView;
    }

    private void initWidget(View rootView){
        listView=(PullToRefreshListView)rootView.findViewById(R.id.lv_pull_refresh);
        tipView = (TextView) rootView.findViewById(R.id.tv_tip);
        orderAdapter=new MyOrderAdapter(getActivity(),new ArrayList<MyOrder>());
        listView.setAdapter(orderAdapter);

    }

    private void setupRefresh() {
        // One load runs as soon as refresh is set up. Pull up is left empty, so there is no
        // paging.
        loadOrders(""+orderType);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadOrders(""+orderType);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    private void loadOrders(String orderType) {
        Map<String, String> map = new HashMap<>();
        map.put("ptoken", "" + UserManager.getInstance().getPtoken());
        // The same fixed set of states is sent on every load; only order_type differs between the
        // two tabs.
        map.put("order_state", "1,2,3,4,5,6,7,8,9,10,11,12,41");
        map.put("order_type", ""+orderType);
        JsonResponseParser parser = new JsonResponseParser<>(MyOrder.class);
        new ApiClient(getActivity(), parser).sendRequest("https://passenger-api.example/api/passenger/listOrder", new JSONObject(map),
                new ResponseCallback<List<MyOrder>>() {

                    @Override
                    public void onSuccess(List<MyOrder> result) {
                        orderAdapter.updateOrders(result);
                        // The refresh indicator is stopped in both callbacks, so a pull ends
                        // whichever one runs.
                        listView.onRefreshComplete();
                        tipView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResult(Result result) {
                        super.onResult(result);
                        listView.onRefreshComplete();
                        tipView.setVisibility(View.VISIBLE);
                        // Clearing the adapter keeps earlier orders from showing next to the tip
                        // after a failed reload.
                        orderAdapter.updateOrders(new ArrayList<MyOrder>());
                    }
                });
    }
}
