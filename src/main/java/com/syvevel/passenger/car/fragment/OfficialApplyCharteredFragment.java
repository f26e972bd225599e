/*
 * Sets up the official chartered-car screen. It chooses the chartered mode, lets the base class
 * build its UI, and then changes which sections are visible. The mode has to be set before the
 * base setup runs, and the visibility changes have to happen after it.
 */
package com.syvevel.passenger.car.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.syvevel.passenger.car.fragment.ext.BaseApplyCharteredFragment;

/**
 * 包车
 */
public class OfficialApplyCharteredFragment extends BaseApplyCharteredFragment {

    private boolean initialized = false;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // 公务包车
        applyMode = MODE_CHARTERED;
        super.onViewCreated(view, savedInstanceState);
        // Runs only after super.onViewCreated has returned. By then the base-class layouts it
        // touches have been set up.
        initMap();
    }

    private void initMap() {

        initContainers();

    }

    private void initContainers() {
        // 包车直接隐藏掉
        addendLayout.setVisibility(View.GONE);

        charteredTypeLayout.setVisibility(View.VISIBLE);
    }

}
