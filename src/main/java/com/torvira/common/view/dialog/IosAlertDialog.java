/*
 * Replaces the stock alert body with a custom layout that holds an optional title row, a message
 * and two text buttons. Each button calls its DialogInterface.OnClickListener if one is set and
 * then closes the dialog. The view fields are filled in onCreate, so setTitle, setMessage and
 * setButtonTexts must be called after show().
 */
package com.torvira.common.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvevel.passenger.R;

public class IosAlertDialog extends AlertDialog implements View.OnClickListener{
	private Context context;
	private View contentView;
	private TextView titleView;
	private RelativeLayout titleLayout;
	private TextView messageView;
	private TextView sureView;
	private TextView cancelView;
	private LayoutInflater inflater;
	private DialogInterface.OnClickListener positiveListener;
	private DialogInterface.OnClickListener negativeListener;
	
	public IosAlertDialog(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	
		contentView = inflater.inflate(R.layout.dialog_ios, null);
		setContentView(contentView);
		messageView = (TextView)contentView.findViewById(R.id.tv_message);
		titleView = (TextView)contentView.findViewById(R.id.tv_title);
		titleLayout = (RelativeLayout)contentView.findViewById(R.id.relative_title);
		sureView = (TextView)contentView.findViewById(R.id.tv_sure);
		sureView.setOnClickListener(this);
		cancelView = (TextView)contentView.findViewById(R.id.tv_cancel);
		cancelView.setOnClickListener(this);
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// The title row is made visible only here, so a dialog that never gets a title keeps the
		// row as the layout defines it.
		titleLayout.setVisibility(View.VISIBLE);
		titleView.setText(title + "");
	}
	
	@Override
	public void setMessage(CharSequence message) {
		super.setMessage(message);
		messageView.setText(message+"");
	}
	/**
	 * 设置按钮显示文字
	 * @param cancelTxt 取消按钮文字
	 * @param sureTxt 确定按钮文字
	 */
	public void setButtonTexts(String cancelTxt,String sureTxt){
		// Arguments are concatenated onto an empty string, so a null argument shows as the text
		// "null".
		sureView.setText(""+sureTxt);
		cancelView.setText(""+cancelTxt);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sure:
			if(positiveListener!=null){
				// The second argument is the view id R.id.tv_sure rather than
				// DialogInterface.BUTTON_POSITIVE, so listeners that switch on which must compare
				// against the view ids.
				positiveListener.onClick(this,R.id.tv_sure);
			}
			dismiss();
			break;
		case R.id.tv_cancel:
			if(negativeListener!=null){
				negativeListener.onClick(this,R.id.tv_cancel);
			}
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
