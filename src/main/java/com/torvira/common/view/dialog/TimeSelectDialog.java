/*
 * Lets the user pick a ride time up to six days ahead on three wheels: day offset, hour and
 * minute. The hour and minute wheels are numeric ranges whose lower bounds, kept in baseHour and
 * baseMinute, follow the present time only for today and its first hour. A wheel position is
 * therefore an offset added to its base. Scroll listeners reset those bases and snap the later
 * wheels back to their first item whenever an earlier wheel settles. On confirm the listener
 * receives a display label and a "year-M-d H:m:00" string, both computed from the same bases and
 * positions.
 */
package com.torvira.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syvevel.passenger.R;
import com.syvevel.passenger.common.view.listener.TimeSelectListener;
import com.syvevel.passenger.common.view.wheelview.OnWheelScrollListener;
import com.syvevel.passenger.common.view.wheelview.WheelView;
import com.syvevel.passenger.common.view.wheelview.adapter.ListWheelAdapter;
import com.syvevel.passenger.common.view.wheelview.adapter.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @ClassName: TimeSelectDialog
 * @Description: 用车时间选择弹层
 */
public class TimeSelectDialog extends Dialog implements View.OnClickListener{
	private Context context;
	private View contentView;
	private LayoutInflater inflater;
	
	private WheelView dayWheel;
	private WheelView hourWheel;
	private WheelView minuteWheel;
	private TextView sureView;
	private TextView backView;
	
	private TimeSelectListener listener;
	

	/**
	 * Day of the month at creation. getSelectedText compares it only with itself plus the day
	 * index, so the test is true just for index 0.
	 */
	private int day;
	/**
	 * Hour value at hour-wheel position 0: the current hour for today, 0 for later days.
	 */
	private int baseHour;
	/**
	 * Minute value at minute-wheel position 0. It is the current minute only while today and its
	 * first hour are selected, otherwise 0.
	 */
	private int baseMinute;
	private NumericWheelAdapter hourAdapter;
	private NumericWheelAdapter minuteAdapter;
	
	public TimeSelectDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public TimeSelectDialog(Context context) {
		this(context, R.style.ActionSheetDialogStyle);
		getWindow().setGravity(Gravity.BOTTOM);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		contentView = inflater.inflate(R.layout.dialog_my_select_time, null);
		setContentView(contentView);
		// initData attaches adapters to the wheels that initWheels looks up, so it must run
		// second.
		initWheels();
		initData();
	}


	private void initWheels(){
		dayWheel = (WheelView)findViewById(R.id.wl_day);
		dayWheel.setShadowColor(0xEFF3F3F3, 0xAAAAAA, 0xAAAAAA);
		
		hourWheel = (WheelView)findViewById(R.id.wl_hour);
		hourWheel.setShadowColor(0xEFF3F3F3, 0xAAAAAA, 0xAAAAAA);
		
		minuteWheel = (WheelView)findViewById(R.id.wl_min);
		minuteWheel.setShadowColor(0xEFF3F3F3, 0xAAAAAA, 0xAAAAAA);
		
		sureView = (TextView)findViewById(R.id.tv_sure);
		backView = (TextView)findViewById(R.id.tv_back);
		sureView.setOnClickListener(this);
		backView.setOnClickListener(this);
		
		dayWheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
			
				
				// Today raises the floors to the present time, and later days open the full 0..23
				// and 0..59 ranges. Both wheels go back to position 0 because a kept position
				// would now mean another value: position 3 is 17 under floor 14 but 3 under floor
				// 0.
				int index = dayWheel.getCurrentItem();
				if(index == 0){
					Calendar calendar = Calendar.getInstance();
					baseHour = calendar.get(Calendar.HOUR_OF_DAY);
					baseMinute = calendar.get(Calendar.MINUTE);
				}else{
					baseHour=0;
					baseMinute=0;
				}
				hourAdapter.setMinValue(baseHour);
				minuteAdapter.setMinValue(baseMinute);
				hourWheel.setCurrentItem(0);
				minuteWheel.setCurrentItem(0);
				
			}
		});
		
		hourWheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
			
				
				int index = hourWheel.getCurrentItem();
				// 只有今天的当前小时才限制最小分钟
				if(dayWheel.getCurrentItem() == 0 && index == 0){
					Calendar calendar = Calendar.getInstance();
					baseMinute = calendar.get(Calendar.MINUTE);
				}else{
					baseMinute = 0;
				}
				minuteAdapter.setMinValue(baseMinute);
				// Position 0 corresponds to the new floor, the earliest allowed minute.
				minuteWheel.setCurrentItem(0);
				
			}
		});
		

	}
	private void initData() {
		Calendar calendar = Calendar.getInstance();
		 day = calendar.get(Calendar.DAY_OF_MONTH);
		 baseHour = calendar.get(Calendar.HOUR_OF_DAY);
		 baseMinute = calendar.get(Calendar.MINUTE);
		
		List<String> dayList = new ArrayList<String>();
		// A position in this list equals the day offset from today, which both result builders
		// rely on; entries 3 to 6 are "M月d日" labels.
		dayList.add("今天");
		dayList.add("明天");
		dayList.add("后天");
		dayList.add(getDateLabelCn(3)+"");
		dayList.add(getDateLabelCn(4)+"");
		dayList.add(getDateLabelCn(5)+"");
		dayList.add(getDateLabelCn(6)+"");
		
		ListWheelAdapter dayAdapter = new ListWheelAdapter(context, dayList, "%02d");
		dayAdapter.setTextColor(Color.parseColor("#333333"));
		dayAdapter.setSuffix("");
		dayWheel.setViewAdapter(dayAdapter);
		dayWheel.setCyclic(false);
		
		
		// Hours start at the current hour, so today's past hours cannot be picked; the minute
		// wheel below does the same from the current minute.
		hourAdapter = new NumericWheelAdapter(context, baseHour, 23, "%02d");
		hourAdapter.setTextColor(Color.parseColor("#333333"));
		hourAdapter.setLabel("点");
		hourWheel.setViewAdapter(hourAdapter);
		hourWheel.setCyclic(false);
		
		minuteAdapter = new NumericWheelAdapter(context, baseMinute, 59, "%02d");
		minuteAdapter.setTextColor(Color.parseColor("#333333"));
		minuteAdapter.setLabel("分");
		minuteWheel.setViewAdapter(minuteAdapter);
		minuteWheel.setCyclic(false);
		
		
		// Preselects about 30 minutes ahead. At 14:40 this moves to hour index 1 (15), drops the
		// minute floor to 0 and selects index 10, giving 15:10. At 14:20 it stays on hour 14 with
		// floor 20 and index 30, giving 14:50. From 23:30 there is no later hour, so it stays on
		// hour 23 and the minute wheel stops at its last item, 23:59.
		if(baseMinute>=30 && baseHour<23){//跨小时
			int temp=baseMinute;
			baseMinute=0;
			hourWheel.setCurrentItem(1);
			minuteAdapter.setMinValue(0);
			minuteWheel.setCurrentItem(temp-30);
		}else{
			hourWheel.setCurrentItem(0);
			baseMinute = calendar.get(Calendar.MINUTE);
			minuteAdapter.setMinValue(baseMinute);
			minuteWheel.setCurrentItem(30);
		}
		
		dayWheel.setCurrentItem(0);
		
	
	}
	
	public void setOnTimeSelectedListener(TimeSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sure:
			if (listener != null)
					listener.onTimeSelected(getSelectedText(),getSelectedDateTime());
			dismiss();
			break;
		case R.id.tv_back:
			dismiss();
			break;

		default:
			break;
		}
	}
	private String getSelectedText(){
		String dateText = "";
		int currentDay = day + dayWheel.getCurrentItem(); 
		if (currentDay == day) {
			// Today's first hour and first minute, the earliest allowed time, is labeled as an
			// immediate ride instead of a booking.
			if (hourWheel.getCurrentItem() == 0 && minuteWheel.getCurrentItem() == 0) {
				return "即走";
			}else{          //不是及时用车的情况   note=今天 之类的label
				dateText="今天";
			}
		} else {
			if (dayWheel.getCurrentItem() == 1) {
				dateText = "明天" ;
			} else if(dayWheel.getCurrentItem() == 2) {	
				dateText = "后天";
			} else {
				dateText = getDateLabelCn(dayWheel.getCurrentItem());
			}
		}
		// Numbers are not zero-padded: base hour 9 at position 0 with base minute 0 at position 5
		// gives "9点5分".
		return  "预约:"+dateText + " " + (baseHour + hourWheel.getCurrentItem()) + "点" + (baseMinute + minuteWheel.getCurrentItem()) + "分";
	}
	
	/**
	 * 获取时间正确的格式
	 * @return yyyy-M-d H:m:00
	 */
	public String getSelectedDateTime(){
		
		Calendar cal = Calendar.getInstance();
		// Adding the offset to now lets Calendar roll over month and year ends; the clock part of
		// the result comes from the wheels, not from cal.
		cal.add(Calendar.DATE, dayWheel.getCurrentItem());
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH)+1;
		int currentDay = cal.get(Calendar.DAY_OF_MONTH);;
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int dataDay = dayWheel.getCurrentItem();
		String date = "" + year + "-";
		if (dataDay == 0) {
			date += month + "-" + currentDay;
		} else {
			// getDateLabel applies the same offset to a fresh Calendar and returns "M-d".
			date += getDateLabel(dayWheel.getCurrentItem());
		}
		// These numbers are also unpadded, so 9 h and 5 min give "9:5:00".
		date+=" "+(baseHour + hourWheel.getCurrentItem()) + ":" + (baseMinute + minuteWheel.getCurrentItem())+ ":00";
		
		return  date;
	}

	/**
	 * Returns the date the given number of days from now as "M月d日". Calendar.add carries across
	 * month and year ends, and MONTH counts from 0, hence the +1.
	 */
	public static String getDateLabelCn(int date) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, date);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		return (month + 1) + "月" + day + "日";
		
	}
	
	
	/**
	 * Same date calculation as getDateLabelCn, formatted as "M-d" for getSelectedDateTime.
	 */
	public static String getDateLabel(int date) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, date);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		return (month + 1) + "-" + day;
		
	}
}
