/*
 * Rebuilds a horizontal row of centered TextViews from a list of car types, and each label takes
 * an equal share of the width.
 */
package com.syvevel.passenger.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvevel.passenger.bean.CarType;

import java.util.List;

/**
 * A row of the offered car types, one label each.
 */
public class CarTypeView extends LinearLayout {

    public CarTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setData(List<CarType> carTypes) {
        // Old labels are removed first, so each call replaces the row rather than appending to it;
        // a null list throws at the loop.
        removeAllViews();
        for (CarType carType : carTypes) {
            TextView label = new TextView(getContext());
            label.setText(carType.getCar_type_name());
            label.setGravity(Gravity.CENTER);
            label.setTextColor(0xFF333333);
            // Width 0 with weight 1 splits the row evenly among the labels, whatever their text
            // length.
            addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
