/*
 * A title bar with a back area, a title, a right-hand image button and a right-hand text button,
 * inflated from a layout into this RelativeLayout. Its setters change the text, visibility,
 * enabled state, color and click handlers of those child views. Both constructors run initView,
 * which looks up the views every setter relies on.
 */
package com.syvevel.passenger.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvevel.passenger.R;

public class TitleBar extends RelativeLayout{
	private TextView rightText,titleText;
	private ImageView leftImage,rightImage;
	private LinearLayout backLayout;
	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	public TitleBar(Context context) {
		super(context);
		initView(context);
	}
	/**
	 * A null listener is ignored rather than clearing the old one, so an existing handler stays in
	 * place. The click target is backLayout, not leftImage.
	 */
	public void setLeftBtnClickListener(OnClickListener listener) {
		if(listener != null){
		backLayout.setOnClickListener(listener);
		}
	}
	public void setRightBtnClickListener(OnClickListener listener) {
		if(listener != null){
			rightImage.setOnClickListener(listener);
		}
	}
	/**
	 * Hiding uses GONE, so the button also gives up its space in the layout.
	 */
	public void setRightBtnVisible(boolean visible){
		if(visible){
			rightImage.setVisibility(View.VISIBLE);
		}else{
			rightImage.setVisibility(View.GONE);
		}
	}
	public void setTvRightBtnClickListener(OnClickListener listener) {
		if(listener != null){
			rightText.setOnClickListener(listener);
		}
	}
	public void setTvRightBtnVisible(boolean visible){
		if(visible){
			rightText.setVisibility(View.VISIBLE);
		}else{
			rightText.setVisibility(View.GONE);
		}
	}
	/**
	 * Concatenating with an empty string turns a null argument into the text "null".
	 */
	public void setTvRightText(String text){
		rightText.setText(""+text);
	}
	public void setTvRightEnable(boolean enable){
		rightText.setEnabled(enable);
	}

	public void setLeftBtnVisible(boolean visible){
		if(visible){
			leftImage.setVisibility(View.VISIBLE);
		}else{
			leftImage.setVisibility(View.GONE);
		}
	}
	/**
	 * Like setTvRightText, a null argument shows as "null".
	 */
	public void setTitleText(String text){
		titleText.setText(""+text);
	}
	public void setTvRightColor(int color){
		rightText.setTextColor(color);
	}

	public void setRightBtnImageRes(int resId) {
		rightImage.setImageResource(resId);
	}

	private void initView(Context context) {
		// Inflating with this as the root adds the layout's children directly to this bar, which
		// lets findViewById find them below.
		LayoutInflater.from(context).inflate(R.layout.title_bar, this);
		leftImage=(ImageView)findViewById(R.id.image_left);
		rightImage=(ImageView)findViewById(R.id.image_right);
		titleText=(TextView)findViewById(R.id.title);
		backLayout=(LinearLayout)findViewById(R.id.back);
		rightText=(TextView)findViewById(R.id.tv_right);
	}
}
