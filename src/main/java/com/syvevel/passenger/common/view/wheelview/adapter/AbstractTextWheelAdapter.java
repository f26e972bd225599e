/*
 * Base for wheel adapters whose items are text. Subclasses supply the count and getItemText, and
 * getView turns an index into a TextView, reusing a cached view when one is given. createView
 * chooses how a view is made from a resource value, and getTextView finds the TextView inside it.
 * The held color and size are applied by configureTextView, which runs only for views built in
 * code.
 */
package com.syvevel.passenger.common.view.wheelview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvevel.passenger.common.util.LogUtil;

public abstract class AbstractTextWheelAdapter extends BaseWheelAdapter {
	private int textColor = Color.BLACK;
	/**
	 * Passed to TextView.setTextSize(float), which reads it as scaled pixels.
	 */
	private int textSize = 18;
	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResource;
	protected int itemTextResource;
	protected int dropDownResource;

	protected AbstractTextWheelAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Uses itemResource -1 and itemTextResource 0, so each item is a plain TextView built in code
	 * and that view is itself the text view.
	 */
	protected AbstractTextWheelAdapter(Context context) {
		this(context, -1);
	}

	protected AbstractTextWheelAdapter(Context context, int itemResource) {
        this(context, itemResource, 0);
	}

	public void setTextColor(int color) {
		this.textColor = color;
	}

	@Override
	public View getView(int index, View cachedView, ViewGroup parent) {
		if (index >= 0 && index < getItemsCount()) {
			if (cachedView == null) {
				cachedView = createView(itemResource, parent);
			}

			TextView textView = getTextView(cachedView, itemTextResource);
			if (textView != null) {
				CharSequence text = getItemText(index);
				if (text == null) {
					text = "";
				}

				textView.setText(text);

				// Layouts inflated from a resource keep their own styling; only TextViews built in
				// code get the default look.
				if (itemResource == -1) {
					configureTextView(textView);
				}
			}
			return cachedView;
		}
		return null;
	}

	@Override
	public View getDropDownView(View cachedView, ViewGroup parent) {
		if (cachedView == null) {
            cachedView = createView(dropDownResource, parent);
		}

		// With dropDownResource left at 0, createView returns null, so without a cached view this
		// method returns null.
		if (dropDownResource == -1 && cachedView instanceof TextView) {
			configureTextView((TextView) cachedView);
		}

		return cachedView;
	}

	protected void configureTextView(final TextView view) {
		view.setTextColor(textColor);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(textSize);
		view.setEllipsize(TextUtils.TruncateAt.END);
		view.setLines(1);
	}

	protected abstract CharSequence getItemText(int index);

	public TextView getTextView(View view, int textResource) {
		TextView text = null;
		try {
			// Resource 0 means the view itself must be the TextView; if it is not, or is null, the
			// result is null and getView sets no text.
			if(textResource == 0 && view instanceof TextView) {
				text = (TextView) view;
            } else if(textResource != 0) {
				text = (TextView) view.findViewById(textResource);
			}
		} catch (ClassCastException e) {
			// A view under the given ID that is not a TextView is reported as an
			// IllegalStateException carrying the cast failure.
			LogUtil.logErrorTagged("AbstractWheelAdapter", "You must supply a resource ID for a TextView");
			throw new IllegalStateException("AbstractWheelAdapter requires the resource ID to be a TextView", e);
		}

		return text;
	}

	public View createView(final int resource, final ViewGroup parent) {
		switch(resource) {
			// -1: a plain TextView is created in code
			case -1:
				return new TextView(context);
			case 0:
				return null;
			default:
				return inflater.inflate(resource, parent, false);
		}
	}
}
