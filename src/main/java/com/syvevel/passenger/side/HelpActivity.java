/*
 * Shows the static help layout under a title bar that reads 帮助, with no other logic.
 */
package com.syvevel.passenger.side;

import android.os.Bundle;

import com.syvevel.passenger.R;
import com.syvevel.passenger.activity.ext.BaseActivity;

public class HelpActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_helper);
		setTitleBarText("帮助");
	
	}
	
}
