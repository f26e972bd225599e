/*
 * Lists orders awaiting the current user's approval and lets the user approve or reject the order
 * selected in the adapter. The list is paged ten at a time. loadFirstPage replaces orders with
 * page 1 on create, on every resume, on pull-down, after each decision and after result 421.
 * loadPage appends a later page on pull-up, and pageIndex tracks the last page requested.
 * Rejection takes a reason from an input dialog and approval asks for confirmation; both go
 * through approveOrder. The title bar's right text opens the approval history.
 */
package com.syvevel.passenger.check;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syvevel.passenger.R;
import com.syvevel.passenger.activity.ext.BaseActivity;
import com.syvevel.passenger.bean.MyOrder;
import com.syvevel.passenger.bean.Result;
import com.syvevel.passenger.bean.Wallet;
import com.syvevel.passenger.check.adapter.CheckOrderAdapter;
import com.syvevel.passenger.common.helper.UserManager;
import com.syvevel.passenger.common.util.CommonUtil;
import com.syvevel.passenger.common.util.ToastUtil;
import com.torvira.common.view.dialog.EditInputDialog;
import com.torvira.common.view.dialog.IosAlertDialog;
import com.syvevel.passenger.net.ApiClient;
import com.syvevel.passenger.net.JsonResponseParser;
import com.syvevel.passenger.net.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CheckActivity extends BaseActivity{

    private PullToRefreshListView listView;

    private TextView tvNo,tvYes,tvTip;
    private TextView tvFinanceQuota,tvFinanceBalance,tvUnitQuota,tvUnitBalance;

    private CheckOrderAdapter adapter;
    /**
     * Shared by the two loaders: loadFirstPage replaces it, loadPage appends to it, and the
     * adapter is given this same list each time.
     */
    private List<MyOrder> orders;

    /**
     * order_state values sent by approveOrder: 2 approves and 3 rejects. CheckHistoryActivity uses
     * the same numbers for its two tabs.
     */
    private final int approveState = 2;

    private final int rejectState = 3;

    /**
     * Last page loaded by pull-up. Page 1 is always fetched by loadFirstPage.
     */
    private int pageIndex = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check);
        setRightTextVisible(true);
        setRightText("审批历史");
        setTitleBarText("审批");
        initViews();
        initData();
        loadQuota();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset together with the reload so pageIndex matches the list that loadFirstPage is about
        // to replace.
        pageIndex = 1;
        loadFirstPage();
    }

    private void initViews(){
        listView =  (PullToRefreshListView) findViewById(R.id.lv_pull_refresh);
        // The header is inflated and hidden. The four quota views are looked up inside it, not in
        // the activity layout.
        View view = LayoutInflater.from(this).inflate(R.layout.headview_check, null);
        view.setVisibility(View.GONE);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        tvNo = (TextView) findViewById(R.id.tv_no);
        tvYes = (TextView) findViewById(R.id.tv_yes);
        tvFinanceQuota = (TextView) view.findViewById(R.id.finance_quota);
        tvFinanceBalance = (TextView) view.findViewById(R.id.finance_balance);
        tvUnitQuota = (TextView) view.findViewById(R.id.unit_quota);
        tvUnitBalance = (TextView) view.findViewById(R.id.unit_balance);
    }

    private void initData(){
        // The adapter holds the selection, and both buttons read getSelectedOrderId from it.
        adapter = new CheckOrderAdapter(this);
        listView.setAdapter(adapter);
        loadFirstPage();


        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditInputDialog editDialog = new EditInputDialog(CheckActivity.this);
                editDialog.setPositiveOnClickListener(new EditInputDialog.OnInputListener() {
                    @Override
                    public void onInput(final String s) {
                        // The selection is checked only when the reason is submitted, not when the
                        // dialog opens, so the dialog appears even when nothing is selected.
                        if(!CommonUtil.isStringEmpty(adapter.getSelectedOrderId())) {
                            approveOrder("" + adapter.getSelectedOrderId(), rejectState,""+s);
                        }else {
                            ToastUtil.showToast("请选择");
                        }
                    }
                });
                EditText editText = new EditText(CheckActivity.this);
                editDialog.setView(editText);
                editDialog.show();
                editDialog.setCanceledOnTouchOutside(false);
                editDialog.setTitle("驳回");
                editDialog.setEditTitle("请输入驳回理由");
            }
        });

        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Approval checks the selection before showing the confirm dialog, then reads the
                // id again when the user confirms.
                if(!CommonUtil.isStringEmpty(adapter.getSelectedOrderId())) {
                    IosAlertDialog iosAlertDialog = new IosAlertDialog(CheckActivity.this);
                    iosAlertDialog.setPositiveOnClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            approveOrder("" + adapter.getSelectedOrderId(), approveState,"");
                        }
                    });
                    iosAlertDialog.show();
                    iosAlertDialog.setTitle("提示");
                    iosAlertDialog.setButtonTexts("取消", "确定");
                    iosAlertDialog.setMessage("审核通过?");
                }else {
                    ToastUtil.showToast("请选择");
                }
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                loadFirstPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageIndex becomes the page being requested; for example, after pages 1 and 2
                // have loaded it becomes 3, and loadPage(3) is sent.
                pageIndex++;
                loadPage(pageIndex);
            }
        });
    }

    /**
     * Always requests page 1 with 10 items, using the user's ptoken and role_id and fixed
     * order_type and order_state filters.
     */
    private void loadFirstPage() {
        setLoadingVisible(true);
        Map paramMap = new HashMap();
        paramMap.put("ptoken", "" + UserManager.getInstance().getPtoken());
        paramMap.put("order_type", "1");
        paramMap.put("order_state", "1");
        paramMap.put("role_id", "" + UserManager.getInstance().getRoleId());
        paramMap.put("page", "1");
        paramMap.put("num", "10");

        JsonResponseParser rsp = new JsonResponseParser<>(MyOrder.class);
        ApiClient apiClient = new ApiClient(this, rsp);

        apiClient.sendRequest("https://api.example/api/passenger/approval_auth_person", new JSONObject(paramMap), new ResponseCallback<List<MyOrder>>() {
            @Override
            public void onSuccess(List<MyOrder> data) {
                // A null or empty page becomes an empty list, so orders is never null after a
                // successful load.
                if(data==null ||data.size()==0){
                    data = new ArrayList<>();
                }
                orders = data;
                adapter.setOrders(orders);
                setLoadingVisible(false);
                listView.onRefreshComplete();
                tvTip.setVisibility(View.GONE);
            }

            @Override
            public void onResult(Result r) {
                super.onResult(r);
                setLoadingVisible(false);
                listView.onRefreshComplete();
                tvTip.setVisibility(View.VISIBLE);
                // Nothing loaded: the next pull-up asks for page 1 and appends to an empty list.
                pageIndex = 0;
                orders = new ArrayList<>();
                adapter.setOrders(orders);
            }
        });
    }

    /**
     * Appends the next page to orders. On failure the list stays as it was and the next pull-up
     * asks for the same page again.
     */
    private void loadPage(int pageIndex) {
        setLoadingVisible(true);
        Map paramMap = new HashMap();
        paramMap.put("ptoken", "" + UserManager.getInstance().getPtoken());
        paramMap.put("order_type", "1");
        paramMap.put("order_state", "1");
        paramMap.put("role_id", "" + UserManager.getInstance().getRoleId());
        // The page sent comes from the parameter, which shadows the field of the same name.
        paramMap.put("page", "" + pageIndex);
        paramMap.put("num", "10");

        JsonResponseParser rsp = new JsonResponseParser<>(MyOrder.class);
        ApiClient apiClient = new ApiClient(this, rsp);

        apiClient.sendRequest("https://api.example/api/passenger/approval_auth_person", new JSONObject(paramMap), new ResponseCallback<List<MyOrder>>() {
            @Override
            public void onSuccess(List<MyOrder> data) {
                if(data==null ||data.size()==0){
                    data = new ArrayList<>();
                }
                // Appends to the list set by an earlier successful or failed loadFirstPage
                // response; the adapter then receives the whole grown list.
                orders.addAll(data);
                adapter.setOrders(orders);
                setLoadingVisible(false);
                listView.onRefreshComplete();
                tvTip.setVisibility(View.GONE);
            }

            @Override
            public void onResult(Result r) {
                super.onResult(r);
                setLoadingVisible(false);
                listView.onRefreshComplete();
                // Refers to the field explicitly, because inside loadPage the name pageIndex means
                // the parameter.
                CheckActivity.this.pageIndex--;
            }
        });

    }

    private void approveOrder(String orderId,int state,String reason) {

        Map paramMap = new HashMap();
        paramMap.put("ptoken", "" + UserManager.getInstance().getPtoken());
        paramMap.put("order_id", ""+orderId);
        paramMap.put("order_state", ""+state);
        // reject_note is sent only for a non-empty reason, so the approve path, which passes an
        // empty reason, sends just the id and the state.
        if(!CommonUtil.isStringEmpty(reason)) {
            paramMap.put("reject_note", "" + reason);
        }

        JsonResponseParser rsp = new JsonResponseParser<>(String.class);
        ApiClient apiClient = new ApiClient(this, rsp);
        apiClient.sendRequest("https://api.example/api/passenger/approval_opration", new JSONObject(paramMap), new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                ToastUtil.showToast("审批完成");
                // After any decision the list reloads from page 1, so it shows the server's state
                // after the change.
                pageIndex = 1;
                loadFirstPage();
            }

            @Override
            public void onResult(Result r) {
                super.onResult(r);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads page 1 only when request 421 comes back with data whose key_result extra equals
        // "1"; any other result is ignored.
        if (requestCode == 421 && data!=null && data.getStringExtra("key_result").equals("1")){
            pageIndex = 1;
            loadFirstPage();
        }
    }

    /**
     * Called once from onCreate; the response is parsed as a Wallet.
     */
    private void loadQuota() {
        Map paramMap = new HashMap();
        paramMap.put("ptoken", "" + UserManager.getInstance().getPtoken());
        JsonResponseParser rsp = new JsonResponseParser<>(Wallet.class);
        ApiClient apiClient = new ApiClient(this, rsp);
        apiClient.sendRequest("https://api.example/api/passenger/getUserQuote", new JSONObject(paramMap), new ResponseCallback<Wallet>() {
            @Override
            public void onSuccess(Wallet data) {
            }
        });
    }


    @Override
    public void onRightTextClick() {
        super.onRightTextClick();
        // Opens CheckHistoryActivity, which shows approved and rejected orders in two tabs.
        startActivity(new Intent(this, CheckHistoryActivity.class));
    }
}
