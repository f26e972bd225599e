/*
 * Sets up the official daily-car screen. It sets serviceType to 2 before the base class builds the
 * shared apply UI. After that it shows the destination row and hides the car-type, chartered-type
 * and return controls that other variants use.
 */
package com.syvevel.passenger.car.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.syvevel.passenger.car.fragment.ext.BaseApplyFragment;

/**
 * 公务日常用车
 */
public class OfficialApplyDailyFragment extends BaseApplyFragment {

    private boolean initialized = false;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // 公务日常用车
        serviceType = 2;
        super.onViewCreated(view, savedInstanceState);
        initMap();
    }

    private void initMap() {

        initContainers();

    }

    private void initContainers() {
        // GONE rather than INVISIBLE, so the hidden rows take up no space in the form.
        carTypeView.setVisibility(View.GONE);

        addendLayout.setVisibility(View.VISIBLE);

        charteredTypeLayout.setVisibility(View.GONE);

        returnCheckBox.setVisibility(View.GONE);
    }

}
