/*
 * Shows a title, a message and two buttons from a custom layout. Each button calls its optional
 * DialogInterface.OnClickListener with the button's view id as the which argument and then closes
 * the dialog. setTitle and setMessage write into views found in onCreate, so they work only after
 * show().
 */
package com.torvira.common.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syvevel.passenger.R;

public class MyAlertDialog extends AlertDialog implements View.OnClickListener{
	private View contentView;
	private TextView titleView;
	private TextView messageView;
	private LayoutInflater inflater;
	private DialogInterface.OnClickListener positiveListener;
	private DialogInterface.OnClickListener negativeListener;
	
	public MyAlertDialog(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		contentView = inflater.inflate(R.layout.dialog_my, null);
		setContentView(contentView);
		messageView = (TextView)contentView.findViewById(R.id.tv_message);
		titleView = (TextView)contentView.findViewById(R.id.tv_title);
		TextView sureView = (TextView)contentView.findViewById(R.id.tv_sure);
		TextView cancelView = (TextView)contentView.findViewById(R.id.tv_cancel);
		sureView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// The shown text comes from the custom titleView, where a null title appears as "null".
		titleView.setText(title + "");
	}
	
	@Override
	public void setMessage(CharSequence message) {
		super.setMessage(message);
		messageView.setText(message+"");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sure:
			if(positiveListener!=null)
			positiveListener.onClick(this,R.id.tv_sure);
			// The dialog closes whether or not a listener was set.
			dismiss();
			break;
		case R.id.tv_cancel:
			if(negativeListener!=null)
			negativeListener.onClick(this,R.id.tv_cancel);
			dismiss();
			break;

		default:
			break;
		}
	}
	public void setPositiveOnClickListener(DialogInterface.OnClickListener listener){
		this.positiveListener=listener;
	}
	public void setNegativeOnClickListener(DialogInterface.OnClickListener listener){
		this.negativeListener=listener;
	}
}
