/*
 * Adds an official daily ride-request form on top of a map fragment. It inflates a top and a
 * bottom overlay, binds the form views from the top one, and sends every tap through a single
 * onClick switch. Pickers for car type and usage explanation return through onActivityResult using
 * request codes 1 and 2, while address pickers are started without asking for a result. Location
 * updates from the map base class fill in the start address. The first fix also records an
 * AddressInfo snapshot.
 */
package com.syvevel.passenger.car.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.syvevel.passenger.R;
import com.syvevel.passenger.bean.AddressInfo;
import com.syvevel.passenger.bean.UseCarType;
import com.syvevel.passenger.car.activity.SelectAddressActivity;
import com.syvevel.passenger.car.activity.UseCarExplainActivity;
import com.syvevel.passenger.car.activity.UseCarTypeActivity;
import com.syvevel.passenger.common.helper.UserManager;
import com.syvevel.passenger.common.util.CommonUtil;
import com.syvevel.passenger.common.view.PayTypeView;
import com.syvevel.passenger.map.ext.BaseTextureMap3DFragment;

/**
 * 公务日常用车
 */
public class OfficialApplyDailyFragmentOld extends BaseTextureMap3DFragment implements View.OnClickListener {

    private View viewTop;
    private View viewBottom;

    private TextView startAddressView;
    private TextView endAddressView;
    private TextView needBackView;
    private CheckBox needBackCheckBox;
    private TextView carTypeView;
    private TextView explainView;
    private TextView payView;
    private PayTypeView payTypeView;
    private LinearLayout timeLayout;
    private TextView timeView;

    private boolean initialized = false; // 用于表示ViewTop和ViewBottom是否已经添加进去mapview容器
    private AddressInfo addressInfo; // 当前地址
    private boolean firstLocation = true; // 只用于区分是否第一次定位
    /**
     * Starts at 1. It is overwritten only by the PayTypeView listener set up in initContainers.
     */
    private int payType = 1;
    private int locationUpdateCount; // 定位次数

    /**
     * Stays null until the car-type picker returns an item. While it is null, the picker is opened
     * with no preselected key.
     */
    private UseCarType selectedCarType = null;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both overlays are inflated again on every onViewCreated. The fields always point at the
        // newest copies.
        viewTop = LayoutInflater.from(getActivity()).inflate(R.layout.official_viewtop, null);
        viewBottom = LayoutInflater.from(getActivity()).inflate(R.layout.official_viewbottom, null);
        // Because of the guard, the overlays are handed to addToContainers only once for each
        // fragment instance.
        if (!initialized) {
            addToContainers(viewTop, viewBottom);
            initialized = true;
        }
        initViews();
        initContainers();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_addstart:
                Intent intent0 = new Intent(getActivity(), SelectAddressActivity.class);
                // key_type 1 marks the start address and 2 marks the destination. The pickers are
                // launched with plain startActivity, so no result comes back to this fragment.
                intent0.putExtra("key_type", 1);
                getActivity().startActivity(intent0);
                break;
            case R.id.tv_addend:
                Intent intent1 = new Intent(getActivity(), SelectAddressActivity.class);
                intent1.putExtra("key_type", 2);
                getActivity().startActivity(intent1);
                break;
            case R.id.tv_pay:
                // Works as a toggle. Opening the panel reads the user's pay authority first, and
                // closing it just hides the panel.
                if (payTypeView.getVisibility() == View.GONE) {
                    int type = 1;
                    try{
                        // Any failure, such as a null user, a null value or non-numeric text, is
                        // caught, and type stays 1. For example, "2" gives 2, while "x" gives 1.
                        type = Integer.parseInt(UserManager.getInstance().getLoginUserInfo().getPay_authority());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    payTypeView.setLayoutVisibility(type);
                    payTypeView.setVisibility(View.VISIBLE);
                } else {
                    payTypeView.setVisibility(View.GONE);
                }
                break;
            case R.id.linear_time:
                enableMyLocation();
                break;
            case R.id.tv_needback:
                // Tapping the label flips the checkbox. The label is shown blue when the box is
                // checked and gray when it is not.
                if(needBackCheckBox.isChecked()){
                    needBackCheckBox.setChecked(false);
                    needBackView.setTextColor(getResources().getColor(R.color.color_text_gray));
                }else{
                    needBackCheckBox.setChecked(true);
                    needBackView.setTextColor(getResources().getColor(R.color.color_blue_most));
                }
                break;
            case R.id.tv_type:
                Intent intent2 = new Intent(getActivity(), UseCarTypeActivity.class);
                if(selectedCarType != null){
                    // The current key is sent as a string so the picker can show the existing
                    // choice. Request code 1 routes the reply to the car-type branch.
                    intent2.putExtra("key_id", selectedCarType.getKey() + "");
                    System.out.println("dsfdsfewewr0:" + selectedCarType.getKey());
                }
                startActivityForResult(intent2, 1);
                break;
            case R.id.tv_explain:
                Intent intent3 = new Intent(getActivity(), UseCarExplainActivity.class);
                // An explanation is passed on only when one has already been entered. Request code
                // 2 routes the reply to the explanation branch.
                if (!CommonUtil.isStringEmpty(explainView.getText() + "")) {
                    intent3.putExtra("key_str", explainView.getText() + "");
                }
                startActivityForResult(intent3, 2);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. Any non-null data for a matching request code is applied.
        switch (requestCode) {
            case 1://选择用车类型
                if (data != null) {
                    // Reads the UseCarType stored under key_object and shows its title as the
                    // button text.
                    selectedCarType = (UseCarType)data.getExtras().getSerializable("key_object");
                    carTypeView.setText(selectedCarType.getTitle() + "");
                }
                break;
            case 2://选择用车说明
                if (data != null) {
                    String strExplain = data.getStringExtra("key_str");
                    explainView.setText(strExplain + "");
                }
                break;
        }
    }

    private void initViews() {
        // All form views come from viewTop. viewBottom has no views bound here.
        startAddressView = (TextView)viewTop.findViewById(R.id.tv_addstart);
        endAddressView = (TextView)viewTop.findViewById(R.id.tv_addend);
        needBackView = (TextView)viewTop.findViewById(R.id.tv_needback);
        needBackCheckBox = (CheckBox)viewTop.findViewById(R.id.cb_select);
        carTypeView = (TextView)viewTop.findViewById(R.id.tv_type);
        explainView = (TextView)viewTop.findViewById(R.id.tv_explain);
        payView = (TextView)viewTop.findViewById(R.id.tv_pay);
        payTypeView = (PayTypeView)viewTop.findViewById(R.id.view_paytype);
        timeLayout = (LinearLayout)viewTop.findViewById(R.id.linear_time);
        timeView = (TextView)viewTop.findViewById(R.id.tv_time);

        startAddressView.setOnClickListener(this);
        endAddressView.setOnClickListener(this);
        needBackView.setOnClickListener(this);
        carTypeView.setOnClickListener(this);
        explainView.setOnClickListener(this);
        payView.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
    }

    private void initContainers() {
        // Keeps the pay label and the payType field in step whenever the panel reports a
        // selection.
        payTypeView.setPayTypeListener(new PayTypeView.PayTypeListener() {
            @Override
            public void onPayTypeSelected(int type, String str) {
                payView.setText(str);
                payType = type;
            }
        });
    }

    private void enableMyLocation() {
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        super.onLocationChanged(location);
        if (location != null) {
            String address = "";
            // Only the first fix builds addressInfo. Later fixes never change it. The province and
            // city are removed from the full address. For example, "P C Street 5" with province
            // "P" and city "C" becomes "Street 5".
            if (firstLocation) {
                address = location.getAddress().replace(location.getProvince(), "").replace(location.getCity(), "").trim();

                addressInfo = new AddressInfo();
                addressInfo.setAddress(address);
                addressInfo.setLatitude(location.getLatitude());
                addressInfo.setLongitude(location.getLongitude());

                firstLocation = false;

                if(!address.equals("")){
                    startAddressView.setText(address + "");
                }
            }
            // address is a new local variable on every call. On every fix after the first, and on
            // a first fix whose stripped text is empty, this block recomputes the text and
            // refreshes the start field. The start field therefore follows the latest location,
            // while addressInfo keeps the first one.
            if (address.equals("")) {
                address = location.getAddress().replace(location.getProvince(), "").replace(location.getCity(), "").trim();

                if(!address.equals("")){
                    startAddressView.setText(address + "");
                }
            }
            locationUpdateCount++;

            if (locationUpdateCount % 30 == 0) {
            }
        }
    }

}
