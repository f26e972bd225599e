/*
 * Shows a two-wheel picker at the bottom of the window, with drivers on the left wheel and cars on
 * the right, and reports the chosen driver_id and car_id as strings to a DriverCarSelectListener.
 * dialogType picks the data source. Null or empty uses the DriverInfo list, where each driver
 * carries its own cars and the car wheel is rebuilt whenever the driver wheel stops scrolling.
 * "unitDriverCar" uses OwnDriverCarInfo, whose drivers and cars fill the two wheels independently.
 * onCreate inflates the layout, binds the views and then fills the wheels, so the data must be
 * passed through a constructor before show().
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
import com.syvevel.passenger.bean.DriverCarInfo;
import com.syvevel.passenger.bean.DriverInfo;
import com.syvevel.passenger.bean.OwnCarInfo;
import com.syvevel.passenger.bean.OwnDriverCarInfo;
import com.syvevel.passenger.common.view.listener.DriverCarSelectListener;
import com.syvevel.passenger.common.view.wheelview.OnWheelScrollListener;
import com.syvevel.passenger.common.view.wheelview.WheelView;
import com.syvevel.passenger.common.view.wheelview.adapter.ListWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class DriverCarWheelDialog extends Dialog implements View.OnClickListener{
	private Context context;
	private View contentView;
	private LayoutInflater inflater;
	
	private WheelView parentWheel;
	private WheelView childWheel;
	private TextView sureView;
	private TextView backView;
	
	private List<DriverInfo> drivers = new ArrayList<DriverInfo>();
	/**
	 * Holds the cars behind the car wheel in normal mode; onClick indexes it with the car wheel
	 * position, so it must hold the same rows as carAdapter.
	 */
	private List<DriverCarInfo> currentCars = new ArrayList<DriverCarInfo>();
	private List<OwnCarInfo> ownCars = new ArrayList<OwnCarInfo>();
	private ListWheelAdapter carAdapter;

	private DriverCarSelectListener listener;
	
	private OwnDriverCarInfo ownDriverCarInfo; 
	/**
	 * Null or empty selects the normal driver list and "unitDriverCar" selects the own-team data.
	 * Any other value fills the driver wheel from drivers, leaves the car wheel empty and makes
	 * confirm report nothing.
	 */
	private String dialogType;
	
	
	/**
	 * Sets context and inflater, which onCreate needs; the other two constructors start here.
	 */
	public DriverCarWheelDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	/**
	 * 
	 * @param context
	 * @param drivers 当前选中团队的司机信息
	 */
	public DriverCarWheelDialog(Context context,List<DriverInfo> drivers) {
		this(context, R.style.ActionSheetDialogStyle);
		this.drivers=drivers;
		getWindow().setGravity(Gravity.BOTTOM);
	}
	/**
	 * 自有团队司机车详细信息
	 * @param context
	 * @param ownDriverCarInfo
	 * @param dialogType
	 */
	public DriverCarWheelDialog(Context context,OwnDriverCarInfo ownDriverCarInfo,String dialogType) {
		// ownDriverCarInfo is read only when dialogType is "unitDriverCar"; drivers stays the
		// empty list here.
		this(context, R.style.ActionSheetDialogStyle);
		this.ownDriverCarInfo=ownDriverCarInfo;
		this.dialogType=dialogType;
		getWindow().setGravity(Gravity.BOTTOM);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		contentView = inflater.inflate(R.layout.dialog_mydriverwheelview, null);
		setContentView(contentView);
		// initData needs the wheels that initViews looks up, so the order matters.
		initViews();
		initData();
	}


	private void initViews(){
		parentWheel = (WheelView)findViewById(R.id.wl_parent);
		parentWheel.setShadowColor(0xEFF3F3F3, 0xAAAAAA, 0xAAAAAA);
		
		childWheel = (WheelView)findViewById(R.id.wl_child);
		childWheel.setShadowColor(0xEFF3F3F3, 0xAAAAAA, 0xAAAAAA);
		
		sureView = (TextView)findViewById(R.id.tv_sure);
		backView = (TextView)findViewById(R.id.tv_back);
		sureView.setOnClickListener(this);
		backView.setOnClickListener(this);
	}
	
	private void initData() {
		List<String> dirverNameIDs = new ArrayList<String>();
		//自有车司机姓名+司机ID
		if(dialogType !=null && "unitDriverCar".equals(dialogType)){
			// Own-team rows read "name (driver_id)", so a driver named A with id 12 shows as "A
			// (12)".
			for(int i=0;i<ownDriverCarInfo.getDrivers().size();i++){
				dirverNameIDs.add(ownDriverCarInfo.getDrivers().get(i).getName()+" ("+ownDriverCarInfo.getDrivers().get(i).getDriver_id()+")");
			}
			//普通司机信息 司机姓名+备注
		}else{
			for(int i=0;i<drivers.size();i++){
				dirverNameIDs.add(drivers.get(i).getName()+" ("+drivers.get(i).getNote()+")");
			}
		}
		
		ListWheelAdapter driverAdapter = new ListWheelAdapter(context, dirverNameIDs, "%02d");
		driverAdapter.setTextColor(Color.parseColor("#333333"));
		driverAdapter.setSuffix("");
		parentWheel.setViewAdapter(driverAdapter);
		parentWheel.setCyclic(false);
		// When the driver wheel settles in normal mode, currentCars becomes a fresh copy of the
		// selected driver's cars and the car wheel is refilled from it. This keeps onClick's car
		// index aligned with the rows shown.
		parentWheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				
				List<String> carNumbers = new ArrayList<String>();
				//普通司机信息
				if (dialogType == null || "".equals(dialogType)) {
					int index = parentWheel.getCurrentItem();
					currentCars = new ArrayList<DriverCarInfo>();
					for (int i = 0; i < drivers.size(); i++) {
						if (("" + drivers.get(parentWheel.getCurrentItem()).getName()).equals(("" + drivers.get(parentWheel.getCurrentItem()).getName()))) {
						}
					}
					currentCars.addAll(drivers.get(index).getCars());
					for (int i = 0; i < currentCars.size(); i++) {
						carNumbers.add(currentCars.get(i).getNumber() + "");
					}
					carAdapter.setItems(carNumbers);
				}
			
			}
		});
		// The listener above touches carAdapter only after a scroll ends, which is after initData
		// returns, so creating the adapter here is early enough.
		carAdapter = new ListWheelAdapter(context, new ArrayList<String>(), "%02d");
		carAdapter.setTextColor(Color.parseColor("#333333"));
		carAdapter.setSuffix("");
		childWheel.setViewAdapter(carAdapter);
		childWheel.setCyclic(false);
		if(dialogType !=null && !"".equals(dialogType)){
			//自有车信息
			if(dialogType !=null && "unitDriverCar".equals(dialogType)){
				// Own-team cars show as "number(car_id)" and stay the same whichever driver is
				// selected.
				for(int i=0;i<ownDriverCarInfo.getCars().size();i++){
					ownCars.add(ownDriverCarInfo.getCars().get(i));
				}
				List<String> carNumbers = new ArrayList<String>();
				for (int i = 0; i < ownCars.size(); i++) {
					carNumbers.add(ownCars.get(i).getNumber() + "(" + ownCars.get(i).getCar_id() + ")");
				}
				carAdapter.setItems(carNumbers);
			}
			//普通司机信息
		}else{
			// Fills the car wheel once for the driver at the starting position. This requires
			// drivers to have at least one entry, since get on an empty list throws
			// IndexOutOfBoundsException.
			currentCars.clear();
			currentCars = drivers.get(parentWheel.getCurrentItem()).getCars();
			List<String> carNumbers = new ArrayList<String>();
			for (int i = 0; i < currentCars.size(); i++) {
				carNumbers.add(currentCars.get(i).getNumber() + "");
			}
			carAdapter.setItems(carNumbers);
		}
		
	}
	
	public void setOnSelectedListener(DriverCarSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sure:
			if (listener != null) {
				int driverIndex = parentWheel.getCurrentItem();
				int carIndex = childWheel.getCurrentItem();
				//车主车信息
				if (dialogType != null && "unitDriverCar".equals(dialogType)) {
					// IDs are passed as strings by concatenation, so a numeric id 12 becomes "12".
					listener.onSelected("" + ownDriverCarInfo.getDrivers().get(driverIndex).getDriver_id(), ""+ ownCars.get(carIndex).getCar_id());
					//普通司机信息
				} else if (dialogType == null|| "".equals(dialogType)) {
					listener.onSelected("" + drivers.get(driverIndex).getDriver_id(),"" + currentCars.get(carIndex).getCar_id());
				}
			}
			// The dialog closes after confirm even when no listener is set or no mode branch
			// matched.
			dismiss();
			break;
		case R.id.tv_back:
			dismiss();
			break;

		default:
			break;
		}
	}

}
