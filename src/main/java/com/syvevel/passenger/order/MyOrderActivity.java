/*
 * Shows the signed-in user's current orders in a pull-to-refresh list and loads more of them as
 * the user scrolls. Each resume and each pull-down calls reloadOrders. It swaps in a fresh orders
 * list and asks for page 1 with twice the page size. After that, onScroll asks for further pages
 * of pageSize each time the first visible row passes the rows already covered. Every loadOrders
 * response appends to the shared orders field only while that field still holds the list that was
 * current when the request was sent. The right title text opens OrderHistoryActivity.
 */
package com.syvevel.passenger.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syvevel.passenger.R;
import com.syvevel.passenger.activity.ext.BaseActivity;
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

public class MyOrderActivity extends BaseActivity {

	private PullToRefreshListView	 pullListView;
	private MyOrderAdapter			 adapter;
	private List<MyOrder>			 orders;

	private int						 pageSize = 10;
	/**
	 * Highest page number, in pageSize units, covered by requests so far. It starts at 2 because
	 * reloadOrders fetches two pages' worth (20 rows) in one request sent as page 1.
	 */
	private int						 pageNumber = 2;

	private TextView				 emptyTipView;

	@Override
	public void onRightTextClick() {
		super.onRightTextClick();

		Intent intent = new Intent(this, OrderHistoryActivity.class);
		this.startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every return to the foreground, not only after onCreate, so the list is
		// refetched from page 1 each time.
		reloadOrders();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_myorder);
		setTitleBarText("我的订单");

		setRightText("历史订单");

		setLoadingVisible(true);
		initViews();
		initListeners();
	}

	private void initViews() {
		emptyTipView = (TextView) findViewById(R.id.tv_tip);
		pullListView = (PullToRefreshListView) findViewById(R.id.lv_pull_refresh);
		orders = new ArrayList<MyOrder>();
		adapter = new MyOrderAdapter(this, orders);
		pullListView.setAdapter(adapter);
	}

	private void initListeners() {
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				reloadOrders();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});

		pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// load the next page once the list has scrolled past the pages already requested
				if (firstVisibleItem >= pageSize * (pageNumber - 1) && firstVisibleItem != 0) {
					// After a reload the first trigger comes at firstVisibleItem 10 (10 * (2 - 1))
					// and requests page 3. The threshold then moves to 20, so each page is
					// requested once rather than on every scroll event.
					pageNumber++;
					loadOrders(pageNumber, pageSize);
				}
			}
		});
	}

	private void reloadOrders() {
		pageSize = 10;
		pageNumber = 2;
		// A new list rather than clear(), so a response that is still in flight can be recognised
		// as stale by identity. The adapter keeps its old rows until the first page arrives.
		orders = new ArrayList<MyOrder>();
		loadOrders(1, pageSize * 2);
	}

	private void loadOrders(int page_no, int page_count) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ptoken", "" + UserManager.getInstance().getPtoken() );
		params.put("page", "" + page_no);
		params.put("pagenum", "" + page_count);
		params.put("order_state", "1,2,4,5,6,7,8,9,10,11,12,41");

		JsonResponseParser<MyOrder> parser = new JsonResponseParser<MyOrder>(MyOrder.class);
		ApiClient client = new ApiClient(this, parser);
		// A reload in between replaces the orders field, so the identity check in onSuccess drops
		// this response.
		final List<MyOrder> requestedFor = orders;
		client.sendRequest("https://api.example/api/passenger/listOrder", new JSONObject(params), new ResponseCallback<List<MyOrder>>() {

			@Override
			public void onSuccess(List<MyOrder> t) {
				if (requestedFor != orders) {
					return;	// a page of a list that has been reloaded since
				}

				orders.addAll(t);
				// Handing the list over again matters after a reload, since the adapter was built
				// with the list from initViews.
				adapter.updateOrders(orders);

				setLoadingVisible(false);
				pullListView.onRefreshComplete();
				emptyTipView.setVisibility(View.GONE);
			}

			@Override
			public void onResult(Result result) {
				super.onResult(result);
				setLoadingVisible(false);
				pullListView.onRefreshComplete();

				// The empty tip appears only while nothing has been loaded; any later successful
				// page hides it.
				if (orders == null || orders.size() == 0) {
					emptyTipView.setVisibility(View.VISIBLE);
				}
			}

		});
	}

}
