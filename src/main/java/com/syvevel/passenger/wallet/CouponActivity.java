/*
 * Shows the coupon screen by inflating its layout and setting the title bar text; it loads no
 * data.
 */
package com.syvevel.passenger.wallet;

import android.os.Bundle;

import com.syvevel.passenger.R;
import com.syvevel.passenger.activity.ext.BaseActivity;

public class CouponActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		setTitleBarText("优惠券");
	}
}
