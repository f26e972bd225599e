/*
 * Sets up the personal daily-car screen. It uses serviceType 4 and hides the return checkbox, the
 * chartered selector and the type container. When the host activity was started with an existing
 * order, onAttach stores that order and turns on reorder mode. onAttach runs before onViewCreated,
 * so myOrder and isReorder are already set when the base class builds the form.
 */
package com.syvevel.passenger.car.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.syvevel.passenger.bean.MyOrder;
import com.syvevel.passenger.car.fragment.ext.BaseApplyFragment;

/**
 * 个人日常用车
 */
public class PersonalApplyDailyFragment extends BaseApplyFragment {

    private boolean initialized = false;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // 个人日常用车
        serviceType = 4;
        super.onViewCreated(view, savedInstanceState);
        initMap();
    }

    private void initMap() {

        initContainers();

    }

    private void initContainers() {
        addendLayout.setVisibility(View.VISIBLE);

        charteredTypeLayout.setVisibility(View.GONE);

        returnCheckBox.setVisibility(View.GONE);

        typeLayoutContainer.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Reads the host activity's launch Intent rather than fragment arguments.
        Intent intent = activity.getIntent();
        Bundle bundle = intent.getExtras();
        // Reorder mode is turned on only when the extras carry a non-null key_object_myorder.
        // Otherwise myOrder and isReorder keep their base-class values.
        if(bundle != null && bundle.getSerializable("key_object_myorder") != null){
            myOrder = (MyOrder) bundle.getSerializable("key_object_myorder");
            isReorder = true;
        }
    }
}
