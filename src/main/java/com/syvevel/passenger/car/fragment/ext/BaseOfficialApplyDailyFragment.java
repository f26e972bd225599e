/*
 * Drives an official car-use application form that BaseRouteFragment hosts in its top and bottom
 * containers. onViewCreated inflates both views, adds them once per view lifetime and looks up the
 * form views. It then sets section visibility from applyType and wires the pay-type listener. Taps
 * on the form open address, use-type and explanation pickers with request codes 100 to 103, and
 * onActivityResult copies each result into the form text, the shared order and useCarType. The
 * first location fix fills the start address, and submitting with applyType 2 or 3 leads to an
 * approver dialog that opens MyOrderActivity and finishes the host activity.
 */
package com.syvevel.passenger.car.fragment.ext;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.syvevel.passenger.R;
import com.syvevel.passenger.bean.AddressInfo;
import com.syvevel.passenger.bean.CarType;
import com.syvevel.passenger.bean.CheckManInfo;
import com.syvevel.passenger.bean.MyOrder;
import com.syvevel.passenger.bean.Result;
import com.syvevel.passenger.bean.UseCarType;
import com.syvevel.passenger.car.activity.SelectAddressActivity;
import com.syvevel.passenger.car.activity.UseCarExplainActivity;
import com.syvevel.passenger.car.activity.UseCarTypeActivity;
import com.syvevel.passenger.common.helper.UserManager;
import com.syvevel.passenger.common.util.CommonUtil;
import com.syvevel.passenger.common.util.ToastUtil;
import com.syvevel.passenger.common.view.CarTypeView;
import com.syvevel.passenger.common.view.PayTypeView;
import com.torvira.common.view.dialog.CheckManDialog;
import com.torvira.common.view.dialog.TimeSelectDialog;
import com.syvevel.passenger.common.view.listener.ApprovalSelectListener;
import com.syvevel.passenger.common.view.listener.TimeSelectListener;
import com.syvevel.passenger.net.ApiClient;
import com.syvevel.passenger.net.JsonResponseParser;
import com.syvevel.passenger.net.ResponseCallback;
import com.syvevel.passenger.order.MyOrderActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BaseOfficialApplyDailyFragment extends BaseRouteFragment implements View.OnClickListener {

    private TextView startText;//起点
    private TextView endText;//终点
    private TextView needBackText;//需要返回
    private CheckBox needBackBox;//选择往返
    private TextView useTypeText;//用车类型
    private TextView explainText;//用车说明
    private TextView payText;//支付方式
    private PayTypeView payTypeView;//支付类型
    private LinearLayout timeLayout;//时间选择
    private TextView timeText;//时间文字
    private LinearLayout endLayout;//终点栏
    private LinearLayout charteredLayout;//包车时间
    private TextView submitButton;//提交审核
    private AddressInfo startAddress;//起点
    private AddressInfo endAddress;//终点
    private CarTypeView carTypeView;//车辆选择
    /**
     * Read when the views are set up and on submit, so a new value must be set before
     * onViewCreated to change which sections show. Types 2 and 3 go through approver selection and
     * type 4 loads car types at once. A value outside 2 to 5 leaves the layout's own visibility.
     */
    public int applyType = 2;//申请类型（2、3、4、5）
    /**
     * Sent as go_type when car types load. The pay-type listener sets 2 for the name 公务支付 and 1
     * for 统付支付, and any other name leaves it unchanged.
     */
    public int goType = 1;//1-统付支付，2-公务支付
    /**
     * Holds the type number the pay-type view last reported.
     */
    public int payType = 1;//支付方式
    private View topView;//上部视图
    private View bottomView;//下部视图
    /**
     * Guards against adding the top and bottom views to the containers twice. onDestroyView clears
     * it so the next view hierarchy gets its views added again.
     */
    private boolean viewsInitialized = false;//界面是否已初始化
    /**
     * True until the first non-null location fix, which alone may fill the order's start fields.
     */
    private boolean needLocate = true;//是否需要定位
    /**
     * Counts every non-null location fix, whether or not its address was used.
     */
    private int locateCount;//定位次数
    private AddressInfo locationAddress;//定位地址
    private RelativeLayout explainLayout;//说明栏
    private LinearLayout typeLayout;//用车类型布局
    /**
     * When null or empty, submit fetches approvers from the server instead of opening the dialog
     * from this list.
     */
    private List<CheckManInfo> approvers;//审核人员
    /**
     * Null until a type is picked through request 100. Its key then goes back to the type picker
     * as key_id and to the car-type request as use_type.
     */
    private UseCarType useCarType = null;
    /**
     * Collects the start and end addresses and coordinates from the pickers and from the first
     * location fix.
     */
    public MyOrder order = new MyOrder();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both views are inflated on every onViewCreated, and initViews always looks up views
        // inside these new instances.
        topView = LayoutInflater.from(getActivity()).inflate(R.layout.viewtop_baseapply, null);
        bottomView = LayoutInflater.from(getActivity()).inflate(R.layout.viewbottom_baseapply, null);
        if (!viewsInitialized) {
            addToContainers(topView, bottomView);
            viewsInitialized = true;
        }
        // initViews must run before initContainers, which uses the views that initViews looks up.
        initViews();
        initContainers();
    }

    @Override
    public void onDestroyView() {
        // Cleared before the base teardown so a recreated view adds its freshly inflated views to
        // the containers again.
        viewsInitialized = false;
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tv_addstart://起点
                intent = new Intent(getActivity(), SelectAddressActivity.class);
                // key_type 1 asks the picker for a start address and 2 for an end address. Request
                // codes 102 and 103 select the matching branch in onActivityResult.
                intent.putExtra("key_type", 1);
                startActivityForResult(intent, 102);
                break;
            case R.id.tv_addend://终点
                intent = new Intent(getActivity(), SelectAddressActivity.class);
                intent.putExtra("key_type", 2);
                startActivityForResult(intent, 103);
                break;
            case R.id.tv_pay://支付方式
                // Toggles the pay-type panel. On opening it reads the login user's pay_authority,
                // and any parse failure or null on the way is caught and keeps the default 1; for
                // example "2" calls setLayoutVisibility(2) before the panel is shown.
                if(payTypeView.getVisibility() == View.GONE){
                    int payAuthority = 1;
                    try {
                        payAuthority = Integer.parseInt(UserManager.getInstance().getLoginUserInfo().getPay_authority());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    payTypeView.setLayoutVisibility(payAuthority);
                    payTypeView.setVisibility(View.VISIBLE);
                }else{
                    payTypeView.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_submitapply:
                // Apply types 2 and 3 require choosing an approver, and if none are loaded yet the
                // list is fetched and the dialog opens from the response. Other types only check
                // that the start and end text are not empty.
                if(applyType == 2 || applyType == 3){
                    if(approvers == null || approvers.size() == 0){
                        loadApprovers();
                    } else {
                        // Choosing an approver shows its name, opens MyOrderActivity and finishes
                        // the host activity, so the form closes once a selection is made.
                        CheckManDialog checkManDialog = new CheckManDialog(getActivity());
                        checkManDialog.setListener(new ApprovalSelectListener() {
                            @Override
                            public void onCheckManSelected(CheckManInfo approver) {
                                ToastUtil.showToast("" + approver.getApproval_name());
                                Intent intent1 = new Intent(getActivity(), MyOrderActivity.class);
                                getActivity().startActivity(intent1);
                                getActivity().finish();
                            }
                        });
                        checkManDialog.show();
                        checkManDialog.setTitle("选择审核员");
                        checkManDialog.setCheckMen(approvers);
                    }
                } else {
                    if(("" + startText.getText()).equals("") || ("" + endText.getText()).equals("")){
                        ToastUtil.showToast("起点或终点不能为空");
                    }
                }
                break;
            case R.id.linear_time:
                showTimePicker();
                break;
            case R.id.tv_needback:
                // The checkbox is toggled through its label, and the label color follows: blue
                // when checked, gray when not.
                if(needBackBox.isChecked()){
                    needBackBox.setChecked(false);
                    needBackText.setTextColor(getResources().getColor(R.color.color_text_gray));
                }else{
                    needBackBox.setChecked(true);
                    needBackText.setTextColor(getResources().getColor(R.color.color_blue_most));
                }
                break;
            case R.id.tv_type://用车类型
                intent = new Intent(getActivity(), UseCarTypeActivity.class);
                // The current type's key is passed only after a type has been picked, so the first
                // visit opens the picker without key_id.
                if(useCarType != null){
                    intent.putExtra("key_id", "" + useCarType.getKey());
                    System.out.println("dsfdsfewewr0:" + useCarType.getKey());

                }
                startActivityForResult(intent, 100);
                break;
            case R.id.tv_explain://用车说明
                intent = new Intent(getActivity(), UseCarExplainActivity.class);

                // The existing explanation is passed only when non-empty, so the first visit sends
                // no key_str.
                if(!CommonUtil.isStringEmpty("" + explainText.getText())){
                    intent.putExtra("key_str", "" + explainText.getText());
                }

                startActivityForResult(intent, 101);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a non-null result intent is handled, and resultCode is not checked, so any returned
        // intent is applied. Each branch expects its value under key_object or key_str.
        if(intent != null){
            switch (requestCode){
                case 100:
                    // A new use type reloads car types with the current goType and the type's key;
                    // for example goType 2 and key 5 send go_type "2" and use_type "5".
                    useCarType = (UseCarType) intent.getExtras().getSerializable("key_object");
                    useTypeText.setText("" + useCarType.getTitle());

                    loadCarTypes("" + goType, "" + useCarType.getKey());

                    break;
                case 101:
                    String explain = intent.getStringExtra("key_str");
                    explainText.setText("" + explain);

                    break;
                case 102:
                    // A picked start replaces any located start: both the text and the order's
                    // from fields are overwritten.
                    startAddress = (AddressInfo)intent.getExtras().getSerializable("key_object");
                    startText.setText("" +  startAddress.getAddress());
                    order.setFrom_addr("" + startAddress.getAddress());
                    order.setFrom_lat(startAddress.getLatitude());
                    order.setFrom_lon(startAddress.getLongitude());
                    System.out.println("vdsdsdsdsfdsfds" + startAddress.getLatitude() + "--" + startAddress.getLongitude());
                    break;
                case 103:
                    // A picked end fills the order's to fields the same way.
                    endAddress = (AddressInfo)intent.getExtras().getSerializable("key_object");
                    endText.setText("" +  endAddress.getAddress());
                    order.setTo_addr("" + endAddress.getAddress());
                    order.setTo_lat(endAddress.getLatitude());
                    order.setTo_lon(endAddress.getLongitude());
                    break;
            }
        }
    }

    /**
     * 查找控件并设置点击监听
     */
    private void initViews(){
        // Every form view comes from topView except the submit button, which lives in bottomView.
        // onClick switches on these ids.
        startText = (TextView)topView.findViewById(R.id.tv_addstart);
        endText = (TextView)topView.findViewById(R.id.tv_addend);
        needBackText = (TextView)topView.findViewById(R.id.tv_needback);
        needBackBox = (CheckBox)topView.findViewById(R.id.cb_select);
        useTypeText = (TextView)topView.findViewById(R.id.tv_type);
        explainText = (TextView)topView.findViewById(R.id.tv_explain);
        payText = (TextView)topView.findViewById(R.id.tv_pay);
        payTypeView = (PayTypeView)topView.findViewById(R.id.view_paytype);
        timeLayout = (LinearLayout)topView.findViewById(R.id.linear_time);
        timeText = (TextView)topView.findViewById(R.id.tv_time);
        endLayout = (LinearLayout)topView.findViewById(R.id.linear_addend);
        charteredLayout = (LinearLayout)topView.findViewById(R.id.linear_charteredtype);
        carTypeView = (CarTypeView)topView.findViewById(R.id.view_cartype);
        explainLayout = (RelativeLayout)topView.findViewById(R.id.relative_explain);
        typeLayout = (LinearLayout)topView.findViewById(R.id.linear_type_layout);

        submitButton = (TextView)bottomView.findViewById(R.id.tv_submitapply);

        // This fragment is the single click listener for all eight views.
        startText.setOnClickListener(this);
        endText.setOnClickListener(this);
        needBackText.setOnClickListener(this);
        useTypeText.setOnClickListener(this);
        explainText.setOnClickListener(this);
        payText.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * Runs after initViews, so every view field is already set.
     */
    private void initContainers(){
        enableMyLocation();
        payTypeView.setPayTypeListener(new PayTypeView.PayTypeListener() {//支付方式
            // The chosen name drives goType and the explanation row. 公务支付 sets 2 and shows the
            // row, 统付支付 sets 1 and hides it, and any other name shows it without changing goType.
            @Override
            public void onPayTypeSelected(int type, String typeName) {
                payText.setText(typeName);
                payType = type;
                if(typeName.equals("公务支付")){
                    goType = 2;
                    explainLayout.setVisibility(View.VISIBLE);
                }else if(typeName.equals("统付支付")){
                    goType = 1;
                    explainLayout.setVisibility(View.GONE);
                }else{
                    explainLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Type 4 hides the use-type row, so car types load at once with no use_type parameter.
        if(applyType == 4){
            loadCarTypes("" + goType, "");
        }
    }

    /**
     * 根据申请类型显示对应栏目
     */
    private void enableMyLocation(){
        // Type 2 shows the end row and return toggle and hides the chartered row. Type 3 swaps end
        // for chartered and leaves the return toggle as it is. Type 4 shows the end row and hides
        // the return toggle and use-type row, and type 5 shows only chartered and hides the
        // use-type row.
        if(applyType == 2){
            endLayout.setVisibility(View.VISIBLE);
            charteredLayout.setVisibility(View.GONE);
            needBackText.setVisibility(View.VISIBLE);
            needBackBox.setVisibility(View.VISIBLE);
        }else if(applyType == 3){
            endLayout.setVisibility(View.GONE);
            charteredLayout.setVisibility(View.VISIBLE);
        }else if(applyType == 4){
            endLayout.setVisibility(View.VISIBLE);
            charteredLayout.setVisibility(View.GONE);
            needBackText.setVisibility(View.GONE);
            needBackBox.setVisibility(View.GONE);
            typeLayout.setVisibility(View.GONE);
        }else if(applyType == 5){
            endLayout.setVisibility(View.GONE);
            charteredLayout.setVisibility(View.VISIBLE);
            typeLayout.setVisibility(View.GONE);
        }
    }

    private void showTimePicker(){
        TimeSelectDialog dialog = new TimeSelectDialog(getActivity());
        dialog.show();
        // Only the display string reaches the time text; the listener's second string is ignored.
        dialog.setOnTimeSelectedListener(new TimeSelectListener() {
            @Override
            public void onTimeSelected(String timeStr, String getTimeStr) {
                timeText.setText(timeStr);
            }
        });

        // After the dialog is shown, its window width is set to the full display width in pixels.
        Display d = getActivity().getWindowManager().getDefaultDisplay();//为获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth(); //宽度设置为屏幕
        dialog.getWindow().setAttributes(p);  //设置生效
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        super.onLocationChanged(amapLocation);
        if(amapLocation != null){
            String address = "";
            if(needLocate){
                // The province and city names are cut out of the full address and the rest is
                // trimmed; for example "ProvinceA CityB Road 5" becomes "Road 5".
                address = amapLocation.getAddress().replace(amapLocation.getProvince(), "").replace(amapLocation.getCity(), "").trim();
                locationAddress = new AddressInfo();
                locationAddress.setAddress(address);
                locationAddress.setLatitude(amapLocation.getLatitude());
                locationAddress.setLongitude(amapLocation.getLongitude());
                // Cleared on the first fix even when the stripped address is empty, so later fixes
                // never write the order's from fields.
                needLocate = false;

                if(!address.equals("")){
                    startText.setText("" +  address);
                    order.setFrom_addr("" + address);
                    order.setFrom_lat(amapLocation.getLatitude());
                    order.setFrom_lon(amapLocation.getLongitude());
                }
            }
            // A later fix rewrites only the start text, only while the order has no start (none
            // located or picked) and only when the stripped address is non-empty.
            if(address.equals("") && CommonUtil.isStringEmpty(order.getFrom_addr())){
                address = amapLocation.getAddress().replace(amapLocation.getProvince(), "").replace(amapLocation.getCity(), "").trim();
                if(!address.equals("")){
                    startText.setText("" +  address);
                }
            }

            // Incremented once per non-null fix.
            locateCount++;
            if(locateCount % 30 == 0){

            }
        }
    }

    private void loadCarTypes(String goType, String useType){
        // The request body holds the login ptoken, go_type and a fixed service of 2, plus use_type
        // only when a type key is given.
        Map<String, Object> params = new HashMap<>();
        params.put("ptoken", "" + UserManager.getInstance().getPtoken());
        params.put("go_type", "" + goType);
        params.put("service", "" + 2);
        if(!useType.equals("")){
            params.put("use_type", "" + useType);
        }
        // The parser is built for CarType, so a successful response arrives as a List<CarType> and
        // replaces the car type view's data.
        JsonResponseParser jsonCallback = new JsonResponseParser<>
                (CarType.class);
        ApiClient client = new ApiClient(getActivity(), jsonCallback);
        client.sendRequest("https://server.example/api/passenger/getCarType",
                new JSONObject(params),
                new ResponseCallback<List<CarType>>() {
                    @Override
                    public void onSuccess(List<CarType> carTypes) {
                        carTypeView.setData(carTypes);
                    }

                    @Override
                    public void onResult(Result result) {
                        super.onResult(result);
                    }
                });
    }

    private void loadApprovers(){
        // Only the ptoken is sent. A non-null list in the response opens the approver dialog
        // straight away, and a null list shows nothing.
        Map<String, Object> params = new HashMap<>();
        params.put("ptoken", "" + UserManager.getInstance().getPtoken());
        JsonResponseParser jsonCallback = new JsonResponseParser<>
                (CheckManInfo.class);
        ApiClient client = new ApiClient(getActivity(), jsonCallback);
        client.sendRequest("https://server.example/api/passenger/change_part_approval",
                new JSONObject(params),
                new ResponseCallback<List<CheckManInfo>>() {
                    @Override
                    public void onSuccess(List<CheckManInfo> approver) {
                        if(approver != null){
                            CheckManDialog checkManDialog = new CheckManDialog(getActivity());
                            checkManDialog.setListener(new ApprovalSelectListener() {
                                // Same outcome as the dialog opened on submit: the approver's name
                                // is shown, MyOrderActivity opens and the host activity finishes.
                                @Override
                                public void onCheckManSelected(CheckManInfo approver) {
                                    ToastUtil.showToast("" + approver.getApproval_name());
                                    ToastUtil.showToast("" + approver.getApproval_name());
                                    Intent intent1 = new Intent(getActivity(), MyOrderActivity.class);
                                    getActivity().startActivity(intent1);
                                    getActivity().finish();
                                }
                            });
                            checkManDialog.show();
                            checkManDialog.setTitle("选择审核员");
                            checkManDialog.setCheckMen(approver);
                        }
                    }

                    @Override
                    public void onResult(Result result) {
                        super.onResult(result);
                    }
                });
    }
}
