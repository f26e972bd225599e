/*
 * Both callbacks pass the wheel itself, so one listener can serve several wheels.
 */
package com.syvevel.passenger.common.view.wheelview;

/**
 * Told when a drag of the wheel starts and when it has snapped to an item.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
