/*
 * Wheel adapter over the integers from minValue to maxValue inclusive, where index 0 is minValue.
 * Each item is formatted with the optional format string and followed by the label.
 */
package com.syvevel.passenger.common.view.wheelview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class NumericWheelAdapter extends AbstractTextWheelAdapter {
	private int minValue;
	private int maxValue;
	private String format;
	private String label = "";

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public CharSequence getItemText(int index) {
		if ((index >= 0) && (index < getItemsCount())) {
			int value = minValue + index;
			// With format "%02d" and minValue 0, index 7 yields "07"; without a format it yields
			// "7".
			return format != null ? String.format(format, value) : Integer.toString(value);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// The range is inclusive, so min 0 and max 59 give 60 items. If max is below min, the
		// count is zero or negative and getView returns null for every index.
		return maxValue - minValue + 1;
	}

	@Override
	public View getView(int index, View cachedView, ViewGroup parent) {
        if ((index >= 0) && (index < getItemsCount())) {
			if (cachedView == null) {
				cachedView = createView(itemResource, parent);
			}

			TextView textView = getTextView(cachedView, itemTextResource);
			if (textView != null) {
				CharSequence text = getItemText(index);
				if (text == null) {
					text = "";
				}
				textView.setText(String.valueOf(text) + label);

				if (itemResource == -1) {
					configureTextView(textView);
				}
			}
			return cachedView;
		}
		return null;
	}

	public void setLabel(String label) {
		this.label = label;
	}

    /**
     * Shifts every index's value and changes the count while maxValue stays put, then notifies
     * observers so the wheel redraws.
     */
    public void setMinValue(int minValue) {
        this.minValue = minValue;
        notifyDataSetChanged();
    }
}
