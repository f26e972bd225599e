/*
 * Both ids arrive as text, so callers compare them as strings.
 */
package com.syvevel.passenger.common.view.listener;

/**
 * Called when a driver and a car are picked.
 */
public interface DriverCarSelectListener {
    void onSelected(String driverId, String carId);
}
