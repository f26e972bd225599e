/*
 * Contract a wheel view relies on: an item count, a view per index that may reuse a recycled view,
 * a drop-down view, and registration of data-change observers.
 */
package com.syvevel.passenger.common.view.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelAdapter {
	View getView(int index, View convertView, ViewGroup parent);

	View getDropDownView(View convertView, ViewGroup parent);

	void registerDataSetObserver(DataSetObserver observer);

	int getItemsCount();

	void unregisterDataSetObserver(DataSetObserver observer);
}
