/*
 * A five-star rating control with a text label for the rating. Tapping a star fills that star and
 * all stars before it, greys the rest, sets the label, and passes the star count plus this view to
 * the StarClickListener. setStarNum paints the same states from code without calling the listener.
 * Each show method repaints all five stars, so the display depends only on the last call, not on
 * earlier state.
 */
package com.syvevel.passenger.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvevel.passenger.R;

public class StarView extends LinearLayout implements View.OnClickListener{

	/**
	 * Kept so that initView, which both constructors call, can inflate the layout with it.
	 */
	private Context context;
	private ImageView star1,star2,star3,star4,star5;
	private TextView levelText;
	/**
	 * Package-visible and null until setOnItemClickListener is called. While it is null, taps only
	 * change the display.
	 */
	StarClickListener itemClickListener;
	public StarView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	public StarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	
	
	
	@Override
	public void onClick(View v) {
		// Dispatch is by the tapped view's id, so only the five star ImageViews registered in
		// initView reach a case. For example, tapping image3 fills stars 1 to 3 and reports 3.
		switch (v.getId()) {
		case R.id.image1:
			showOneStar();
			if(null!=itemClickListener)
				itemClickListener.onStarSelected(1, StarView.this);
			break;
		case R.id.image2:
			showTwoStars();
			if(null!=itemClickListener)
				itemClickListener.onStarSelected(2, StarView.this);
			break;
		case R.id.image3:
			showThreeStars();
			if(null!=itemClickListener)
				itemClickListener.onStarSelected(3, StarView.this);
			break;
		case R.id.image4:
			showFourStars();
			if(null!=itemClickListener)
				itemClickListener.onStarSelected(4, StarView.this);
			break;
		case R.id.image5:
			showFiveStars();
			levelText.setText("非常好");
			if(null!=itemClickListener)
				itemClickListener.onStarSelected(5, StarView.this);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only one listener is held. A later call replaces it, and passing null stops the callbacks.
	 */
	public void setOnItemClickListener(StarClickListener l){
		itemClickListener = l;
	}

	/**
	 * Sets the displayed rating without notifying the listener. 0 greys every star and empties the
	 * label, 1 to 5 show that many stars, and any other value, such as 6 or -1, leaves the current
	 * display as it is.
	 */
	public void setStarNum(int i){
		switch ( i) {
		case 0:
			clearStars();
			break;
		case 1:
			showOneStar();
			break;
		case 2:
			showTwoStars();
			break;
		case 3:
			showThreeStars();
			break;
		case 4:
			showFourStars();
			break;
		case 5:
			showFiveStars();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Turns off clicking on each of the five stars, so taps on them no longer reach onClick or the
	 * listener.
	 */
	@Override
	public void setClickable(boolean input){
		star1.setClickable(false);
		star2.setClickable(false);
		star3.setClickable(false);
		star4.setClickable(false);
		star5.setClickable(false);
	}
	
	/*
	 * 影响外部View的信号
	 */
	public interface StarClickListener{
		/**
		 * selectNum is 1 to 5, and v is the StarView that was tapped, so one listener can serve
		 * several rating rows.
		 */
		public void onStarSelected(int selectNum,View v);
	}
	
	private void initView() {
		// Inflating with a null root returns the layout unattached. addView then places it as the
		// only child, with default layout parameters in place of the root's own layout_
		// attributes.
		View view = LayoutInflater.from(context).inflate(R.layout.view_star, null);
		addView(view);
		
		levelText = (TextView)view.findViewById(R.id.tv_level);
		star1 = (ImageView)view.findViewById(R.id.image1);
		star2 = (ImageView)view.findViewById(R.id.image2);
		star3 = (ImageView)view.findViewById(R.id.image3);
		star4 = (ImageView)view.findViewById(R.id.image4);
		star5 = (ImageView)view.findViewById(R.id.image5);
		
		// This view is the click listener for all five stars, and onClick tells them apart by id.
		star1.setOnClickListener(this);
		star2.setOnClickListener(this);
		star3.setOnClickListener(this);
		star4.setOnClickListener(this);
		star5.setOnClickListener(this);
	}
	//全部变灰
	private void clearStars(){
		// The gray icon marks an unselected star. The label is cleared too, since no rating is
		// shown.
		star1.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_star_gray));
		star2.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_star_gray));
		star3.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_star_gray));
		star4.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_star_gray));
		star5.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_star_gray));
		levelText.setText("");
	}
	/**
	 * Each level sets every star, so going from four stars down to one also greys stars 2 to 4.
	 */
	private void showOneStar(){
		star1.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_star));
		star2.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_star_gray));
		star3.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_star_gray));
		star4.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_star_gray));
		star5.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_star_gray));
		levelText.setText("非常差");
	}
	private void showTwoStars(){
		star1.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_star));
		star2.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_star));
		star3.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_star_gray));
		star4.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_star_gray));
		star5.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_star_gray));
		levelText.setText("差");
	}
	private void showThreeStars(){
		star1.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_star));
		star2.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_star));
		star3.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_star));
		star4.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_star_gray));
		star5.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_star_gray));
		levelText.setText("一般");
	}
	private void showFourStars(){
		star1.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_star));
		star2.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_star));
		star3.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_star));
		star4.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_star));
		star5.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_star_gray));
		levelText.setText("好");
	}
	private void showFiveStars(){
		star1.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_star));
		star2.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_star));
		star3.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_star));
		star4.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_star));
		star5.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_star));
		levelText.setText("非常好");
	}
}
