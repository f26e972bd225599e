/*
 * Collects one line of text in a custom dialog. Confirm hands the text to an OnInputListener and
 * closes only when the field is not empty; cancel notifies an optional
 * DialogInterface.OnClickListener and always closes. The views exist only after onCreate, so the
 * title setters work only once the dialog has been shown.
 */
package com.torvira.common.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.syvevel.passenger.R;
import com.syvevel.passenger.common.util.CommonUtil;
import com.syvevel.passenger.common.util.ToastUtil;

public class EditInputDialog extends AlertDialog implements View.OnClickListener{
	private View contentView;
	private TextView editTitleView;
	private TextView titleView;
	private EditText editContent;
	private LayoutInflater inflater;
	private OnInputListener positiveListener;
	private DialogInterface.OnClickListener negativeListener;
	
	public EditInputDialog(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = inflater.inflate(R.layout.dialog_myedit, null);
		setContentView(contentView);
		// AlertDialog blocks the soft keyboard when it has no input view of its own.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		editTitleView = (TextView)contentView.findViewById(R.id.tv_edittitle);
		titleView = (TextView)contentView.findViewById(R.id.tv_title);
		editContent = (EditText)contentView.findViewById(R.id.edit_content);
		TextView sureView = (TextView)contentView.findViewById(R.id.tv_sure);
		TextView cancelView = (TextView)contentView.findViewById(R.id.tv_cancel);
		sureView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// titleView is looked up in onCreate, so calling this before show() finds it null; a null
		// title is displayed as "null".
		titleView.setText(title + "");
	}
	
	/**
	 * 设置提示信息
	 */
	public void setEditTitle(CharSequence title) {
		editTitleView.setText(title + "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sure:
			if(!CommonUtil.isEditTextEmpty(editContent)){
				if(positiveListener!=null)
					positiveListener.onInput(""+editContent.getText());
				dismiss();
			}else{
				// Empty input keeps the dialog open so the user can type again.
				ToastUtil.showToast("请输入内容");
			}
			break;
		case R.id.tv_cancel:
			if(negativeListener!=null){
				// The listener receives the view id R.id.tv_cancel as its which argument, not one
				// of the DialogInterface.BUTTON_ constants.
				negativeListener.onClick(this,R.id.tv_cancel);
			}
			dismiss();
			break;

		default:
			break;
		}
	}
	public void setPositiveOnClickListener(OnInputListener listener){
		this.positiveListener=listener;
	}
	public void setNegativeOnClickListener(DialogInterface.OnClickListener listener){
		this.negativeListener=listener;
	}
	public interface OnInputListener{
		/**
		 * 输入完毕回调
		 * @param input 输入的结果
		 */
		public void onInput(String input);
	}
}
