/*
 * Holds the observer list shared by all wheel adapters. The list is created on the first
 * registration, and notifyDataSetChanged calls onChanged on each observer in registration order.
 */
package com.syvevel.passenger.common.view.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseWheelAdapter implements WheelAdapter {
    private List<DataSetObserver> observers;

    @Override
    public View getDropDownView(View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (this.observers == null) {
            this.observers = new LinkedList();
        }

        // Duplicates are kept, so an observer registered twice is notified twice and needs two
        // unregister calls.
        this.observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (this.observers != null) {
            this.observers.remove(observer);
        }

    }

    protected void notifyDataSetChanged() {
        if (this.observers != null) {
            for (DataSetObserver observer : this.observers) {
                observer.onChanged();
            }
        }

    }
}
