/*
 * Shows an order in its ride stage and lets the passenger pay for it and then rate it.
 * onCreateView inflates the layout once and wires the pay and submit buttons. payOrder posts the
 * order id with the user's ptoken and, on success, swaps panels so the comment entry and submit
 * button appear. submitEvaluation then posts the typed comment and, on success, hides the submit
 * panel and shows the comment as read-only text. Both requests read order, which comes from the
 * constructor or, after re-creation, from the arguments restored in onCreate.
 */
package com.syvevel.passenger.car.usecarfgm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvevel.passenger.R;
import com.syvevel.passenger.bean.MyOrder;
import com.syvevel.passenger.bean.Result;
import com.syvevel.passenger.common.helper.UserManager;
import com.syvevel.passenger.net.ApiClient;
import com.syvevel.passenger.net.JsonResponseParser;
import com.syvevel.passenger.net.ResponseCallback;
import com.syvevel.passenger.net.ResponseParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UseCarFragment extends Fragment {

    /**
     * Kept across view destruction so the same inflated tree is handed back when the fragment's
     * view is re-created.
     */
    private View rootView;

    private TextView tvName, tvPlateNum, tvCarName, tvTime, tvAddStart, tvAddEnd, tvChartered;

    private LinearLayout linearStartEnd;

    private LinearLayout linearChartered;

    private LinearLayout linearAddLayout;

    private LinearLayout linearCostLayout;

    private LinearLayout linearPayLayout;

    private LinearLayout linearCommentLayout;

    private LinearLayout linearSubmitLayout;

    private TextView tvPay, tvSubmit, tvOrderTip;

    private TextView tvComment;

    private EditText editComment;

    /**
     * Set by the constructor and set again in onCreate from the arguments.
     */
    private MyOrder order;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates, binds views and attaches listeners; later calls reuse
        // rootView with its listeners already in place.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_usecar, container, false);
            bindViews();
            setListeners();
        } else {
            // A reused view may still be attached to its old container. Detaching it first avoids
            // returning a view that already has a parent, which Android rejects with an exception
            // when adding it.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * order must not be null, because both payOrder and submitEvaluation read its id. It is also
     * kept in the arguments, so a fragment that the system re-creates gets it back in onCreate.
     */
    public UseCarFragment(MyOrder order) {
        this.order = order;
        Bundle args = new Bundle();
        args.putSerializable("key_object_myorder", order);
        setArguments(args);
    }

    /**
     * Used when the system re-creates the fragment; order is then read back from the restored
     * arguments in onCreate.
     */
    public UseCarFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the field with the copy from the arguments, so both network calls read the
        // order from the bundle.
        order = (MyOrder) getArguments().getSerializable("key_object_myorder");
    }

    /**
     * All lookups go through rootView, so this must run after inflation.
     */
    private void bindViews() {
        tvName = (TextView) rootView.findViewById(R.id.tv_name);
        tvPlateNum = (TextView) rootView.findViewById(R.id.tv_platenum);
        tvCarName = (TextView) rootView.findViewById(R.id.tv_carname);
        tvTime = (TextView) rootView.findViewById(R.id.tv_time);
        tvAddStart = (TextView) rootView.findViewById(R.id.tv_addstart);
        tvAddEnd = (TextView) rootView.findViewById(R.id.tv_addend);
        tvChartered = (TextView) rootView.findViewById(R.id.tv_chartered);

        linearStartEnd = (LinearLayout) rootView.findViewById(R.id.linear_startend);
        linearChartered = (LinearLayout) rootView.findViewById(R.id.linear_chartered);
        linearAddLayout = (LinearLayout) rootView.findViewById(R.id.linear_addlayout);
        linearCostLayout = (LinearLayout) rootView.findViewById(R.id.linear_costlayout);
        linearPayLayout = (LinearLayout) rootView.findViewById(R.id.linear_paylayout);
        linearCommentLayout = (LinearLayout) rootView.findViewById(R.id.linear_commentlayout);
        linearSubmitLayout = (LinearLayout) rootView.findViewById(R.id.linear_submitlayout);

        tvPay = (TextView) rootView.findViewById(R.id.tv_pay);
        editComment = (EditText) rootView.findViewById(R.id.edit_comment);
        tvSubmit = (TextView) rootView.findViewById(R.id.tv_submit);
        tvOrderTip = (TextView) rootView.findViewById(R.id.tv_ordertip);
        tvComment = (TextView) rootView.findViewById(R.id.tv_comment);
    }

    /**
     * Relies on bindViews having already set tvPay and tvSubmit.
     */
    private void setListeners() {
        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payOrder();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitEvaluation();
            }
        });
    }

    private void payOrder() {
        Map paramMap = new HashMap();
        // Concatenating with "" sends a null token or id as the text "null" rather than leaving
        // the key out.
        paramMap.put("ptoken", "" + UserManager.getInstance().getPtoken());
        System.out.println("sdfsssssssdfsdfsdf:" + "--" + order.getOrder_id());
        paramMap.put("orderid", "" + order.getOrder_id());

        ResponseParser rsp = new JsonResponseParser<>(String.class);
        rsp.setDecodeData(false);
        ApiClient apiClient = new ApiClient(getActivity(), rsp);
        apiClient.sendRequest("https://api.example/api/passenger/order_pay", new JSONObject(paramMap), new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                System.out.println("sdfsdfsdfdsfsd" + data);
                // Success moves the screen to the rating stage. The submit, cost and comment
                // panels show, the pay and add panels hide, and the read-only tvComment stays
                // hidden until a rating is sent.
                linearSubmitLayout.setVisibility(View.VISIBLE);
                linearAddLayout.setVisibility(View.GONE);
                linearCostLayout.setVisibility(View.VISIBLE);
                linearPayLayout.setVisibility(View.GONE);
                linearCommentLayout.setVisibility(View.VISIBLE);
                tvComment.setVisibility(View.GONE);
            }

            @Override
            public void onResult(Result r) {
                // Non-success results go only to the base callback and no panel changes, so the
                // pay panel stays visible and the user can try again.
                super.onResult(r);
            }
        });
    }

    private void submitEvaluation() {
        Map paramMap = new HashMap();
        paramMap.put("ptoken", "" + UserManager.getInstance().getPtoken());
        paramMap.put("order_id", "" + order.getOrder_id());
        paramMap.put("star", "5");
        // The EditText content is sent as typed, even when empty, and star is always 5.
        paramMap.put("evaluation", "" + editComment.getText());

        ResponseParser rsp = new JsonResponseParser<>(String.class);
        rsp.setDecodeData(false);
        ApiClient apiClient = new ApiClient(getActivity(), rsp);
        apiClient.sendRequest("https://api.example/api/passenger/evaluation_star", new JSONObject(paramMap), new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                System.out.println("sdfsdfsdfdsfsd" + data);
                linearSubmitLayout.setVisibility(View.GONE);
                linearAddLayout.setVisibility(View.GONE);
                linearCostLayout.setVisibility(View.VISIBLE);
                linearPayLayout.setVisibility(View.GONE);
                linearCommentLayout.setVisibility(View.VISIBLE);
                // The comment is read from editComment again when the response arrives, so any
                // edits made while the request was in flight are what appear here.
                tvComment.setText("" + editComment.getText());
                tvComment.setVisibility(View.VISIBLE);
                tvOrderTip.setText("已评价");
            }

            @Override
            public void onResult(Result r) {
                super.onResult(r);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
