/*
 * Both values arrive as plain strings, and parsing dateTime is left to the receiver.
 */
package com.syvevel.passenger.common.view.listener;

/**
 * Called when a time is picked: its label and its date-time text.
 */
public interface TimeSelectListener {
    void onTimeSelected(String label, String dateTime);
}
