/*
 * Sets up the personal chartered-car screen. It sets MODE_CHARTERED_RESERVE before the base class
 * builds its views, then hides the destination row and typeLayout and shows the chartered-type
 * selector. It differs from the official chartered variant only in that mode and in hiding
 * typeLayout.
 */
package com.syvevel.passenger.car.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.syvevel.passenger.car.fragment.ext.BaseApplyCharteredFragment;

/**
 * 个人包车
 */
public class PersonalApplyCharteredFragment extends BaseApplyCharteredFragment {

    private boolean initialized = false;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // 个人包车
        applyMode = MODE_CHARTERED_RESERVE;
        super.onViewCreated(view, savedInstanceState);
        initMap();
    }

    private void initMap() {

        initContainers();

    }

    private void initContainers() {
        // 包车直接隐藏掉
        addendLayout.setVisibility(View.GONE);

        charteredTypeLayout.setVisibility(View.VISIBLE);

        // typeLayout is hidden only in the personal variant.
        typeLayout.setVisibility(View.GONE);
    }

}
