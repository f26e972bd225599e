/*
 * Hands over the whole CarType, so the receiver also gets its chartered hour, km and charge.
 */
package com.syvevel.passenger.common.view.listener;

import com.syvevel.passenger.bean.CarType;

/**
 * Called when a chartered package (a CarType) is picked.
 */
public interface CharterTypeSelectListener {
    void onCarTypeSelected(CarType carType);
}
