/*
 * Shows a contact screen without the base title bar. Tapping the contact area opens the phone
 * dialer prefilled with the number from the telephone_text string resource, and tapping the close
 * area finishes the activity. On Android 5.0 and later the status bar is made translucent and a
 * spacer image is sized to the status bar height, so the content starts below the status bar.
 */
package com.syvevel.passenger.side;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syvevel.passenger.R;
import com.syvevel.passenger.activity.ext.BaseActivity;
import com.syvevel.passenger.common.util.CommonUtil;

public class ContactUsActivity extends BaseActivity{	
	private LinearLayout contactLayout;
	private RelativeLayout closeLayout;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contactus);	
		setTitleBarVisible(false);
		// Views must be found before initListeners attaches listeners, or it throws
		// NullPointerException.
		initViews();
		initListeners();
		// Any exception while styling the window, such as a missing image_padding view, is printed
		// and the screen still opens.
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = getWindow();
				// Translucent status bar
				window.addFlags(WindowManager.LayoutParams.
						FLAG_TRANSLUCENT_STATUS);
				window.addFlags(WindowManager.LayoutParams.
						FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				int statusBarHeight = CommonUtil.getStatusBarHeightIfSupported(this);

				ImageView img_padding = (ImageView)findViewById(R.id.image_padding);
				img_padding.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight));
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	
	private void initViews(){
		contactLayout = (LinearLayout)findViewById(R.id.linear_contactus);
		closeLayout = (RelativeLayout)findViewById(R.id.RelativeLayout1);
	}
	
	private void initListeners(){
		contactLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dial(getResources().getString(R.string.telephone_text));			
			}
		});
		
		
		closeLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	
	
	private void dial(String _phoneNumber) {
		// ACTION_DIAL only opens the dialer with the number filled in; the user still has to press
		// call.
		Intent _callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + _phoneNumber));
		// The dialer is started in a new task.
		_callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(_callIntent);
	}
}
