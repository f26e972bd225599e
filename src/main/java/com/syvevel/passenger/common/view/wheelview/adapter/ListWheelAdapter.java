/*
 * Wheel adapter over a list of strings: each item's text is its list entry plus a shared suffix,
 * drawn through the inherited text-view path.
 */
package com.syvevel.passenger.common.view.wheelview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ListWheelAdapter extends AbstractTextWheelAdapter {
	private List<String> items = new ArrayList<>();
	private String suffix = "";
	private String format;

	public ListWheelAdapter(Context context, List<String> items, String format) {
		super(context);
		// The caller's list is kept by reference, and the count and text are read from it on every
		// call.
		this.items = items;
		this.format = format;
	}

	@Override
	public CharSequence getItemText(int index) {
		return items.get(index);
	}

	@Override
	public int getItemsCount() {
		return items.size();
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
				// The suffix follows the item, so item "A" with suffix " km" shows "A km".
				textView.setText(String.valueOf(text) + suffix);

				if (itemResource == -1) {
					configureTextView(textView);
				}
			}
			return cachedView;
		}
		return null;
	}

	public void setItems(List<String> items) {
		this.items = items;
        notifyDataSetChanged();
	}

	/**
	 * Observers are not notified, so only views bound after this call carry the new suffix.
	 */
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
}
