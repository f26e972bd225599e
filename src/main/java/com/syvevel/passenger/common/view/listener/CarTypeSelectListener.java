/*
 * RvCarTypeAdapter calls this on each tap, passing the tapped type's two strings.
 */
package com.syvevel.passenger.common.view.listener;

/**
 * Called when a car type is picked: its code and id.
 */
public interface CarTypeSelectListener {
    void onCarTypeSelected(String car_type, String car_type_id);
}
