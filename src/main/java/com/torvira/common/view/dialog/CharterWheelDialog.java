/*
 * Shows a bottom sheet with two wheels, one listing charter package labels (hours, kilometres and
 * price) and one listing seat labels, both built from a list of CarType. onCreate inflates the
 * layout, wires the two buttons and creates empty adapters. setCarTypes later fills those adapters
 * with de-duplicated labels, so it has to be called after the dialog is created. On confirm, the
 * two shown labels are matched back to a CarType, which goes to the select listener before the
 * dialog closes.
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
import com.syvevel.passenger.bean.CarType;
import com.syvevel.passenger.common.util.JsonUtil;
import com.syvevel.passenger.common.util.LogUtil;
import com.syvevel.passenger.common.view.listener.CharterTypeSelectListener;
import com.syvevel.passenger.common.view.wheelview.WheelView;
import com.syvevel.passenger.common.view.wheelview.adapter.ListWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Description:包车套餐、座位双滑轮选择组件
 */
public class CharterWheelDialog extends Dialog implements View.OnClickListener {
    /**
     * The package wheel shows labels from formatHourLabel and the seat wheel shows labels from
     * formatSeatLabel; the two wheels turn independently, so a pair of positions need not match
     * any single CarType.
     */
    private WheelView packageWheel;
    private WheelView seatWheel;
    private TextView sureView;
    private TextView backView;
    private ListWheelAdapter packageAdapter;
    private ListWheelAdapter seatAdapter;
    private CharterTypeSelectListener selectListener;

    private Context context;
    private LayoutInflater inflater;
    private View contentView;
    /**
     * Both are read only in initData, as the wheels' starting positions.
     */
    private int dayIndex;
    private int hourIndex;
    /**
     * Source list for both wheels and for the lookup on confirm; setCarTypes replaces it with the
     * caller's list.
     */
    private List<CarType> carTypes = new ArrayList<>();

    public CharterWheelDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The window is pinned to the screen bottom as an action sheet.
     */
    public CharterWheelDialog(Context context) {
        this(context, R.style.ActionSheetDialogStyle);

        getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views and adapters exist only from here on, so setCarTypes and the click handling
        // depend on onCreate having run; initViews must come before initData, which hands the
        // adapters to the wheels found there.
        contentView = inflater.inflate(R.layout.dialog_mytextwheelview, null);
        setContentView(contentView);

        initViews();
        initData();
    }

    private void initViews() {
        packageWheel = (WheelView) findViewById(R.id.wl_content);
        packageWheel.setShadowColor(0xEFF3F3F3, 0xAAAAAA, 0xAAAAAA);
        seatWheel = (WheelView) findViewById(R.id.wl_seat);
        seatWheel.setShadowColor(0xEFF3F3F3, 0xAAAAAA, 0xAAAAAA);
        sureView = (TextView) findViewById(R.id.tv_sure);
        backView = (TextView) findViewById(R.id.tv_back);

        sureView.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    private void initData() {
        Calendar calendar = Calendar.getInstance();
        // Initial positions come from the clock, e.g. at 14:30 on the 9th the package wheel starts
        // at item 9 and the seat wheel at item 15. The adapters are still empty here.
        dayIndex = calendar.get(Calendar.DAY_OF_MONTH);
        hourIndex = calendar.get(Calendar.HOUR_OF_DAY);
        hourIndex++;

        // Both adapters start empty and receive items only through setCarTypes.
        packageAdapter = new ListWheelAdapter(context, new ArrayList<String>(), "%02d");
        packageAdapter.setTextColor(Color.parseColor("#333333"));
        packageAdapter.setSuffix("");
        packageWheel.setViewAdapter(packageAdapter);
        packageWheel.setCyclic(false);

        seatAdapter = new ListWheelAdapter(context, new ArrayList<String>(), "%02d");
        seatAdapter.setTextColor(Color.parseColor("#333333"));
        seatAdapter.setSuffix("");
        seatWheel.setViewAdapter(seatAdapter);
        seatWheel.setCyclic(false);

        //默认选中
        seatWheel.setCurrentItem(hourIndex);
        packageWheel.setCurrentItem(dayIndex);
    }

    /**
     * Builds one label list per wheel, keeping each distinct label once in the order first met.
     * For types A(7座, 4小时50公里300元), B(5座, 4小时50公里300元) and C(7座, 8小时100公里600元), the package wheel
     * gets the two package labels and the seat wheel gets 7座 then 5座. The adapters are created in
     * onCreate, so this is called once the dialog has been shown.
     */
    public void setCarTypes(List<CarType> carTypes) {
        this.carTypes = carTypes;
        List<String> hourTexts = new ArrayList<>();
        List<String> seatTexts = new ArrayList<>();
        for (int i = 0; i < this.carTypes.size(); i++) {
            String hourText = formatHourLabel(this.carTypes.get(i));
            // The linear scan keeps labels unique; a label already present is skipped, not
            // counted.
            if (hourTexts.size() != 0) {
                boolean flag = false;
                for (String text : hourTexts) {
                    if (text.equals(hourText)) {
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    hourTexts.add(hourText);
                }
            } else {
                hourTexts.add(hourText);
            }

            String seatText = formatSeatLabel(this.carTypes.get(i));
            if (seatTexts.size() != 0) {
                boolean flag = false;
                for (int j = 0; j < seatTexts.size(); j++) {
                    if (seatTexts.get(j).equals(seatText)) {
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    seatTexts.add(seatText);
                }
            } else {
                seatTexts.add(seatText);
            }
        }

        seatAdapter.setItems(seatTexts);
        packageAdapter.setItems(hourTexts);
    }

    public void setSelectListener(CharterTypeSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public void onClick(View v) {
        // Confirm hands the matched type to the listener when one is set and closes the dialog
        // either way; back only closes it.
        switch (v.getId()) {
            case R.id.tv_sure:
                if (selectListener != null) {
                    CarType carType = getSelectedCarType();
                    LogUtil.logError("item json ========== " + JsonUtil.toJson(carType));
                    selectListener.onCarTypeSelected(carType);
                }
                dismiss();
                break;
            case R.id.tv_back:
                dismiss();
                break;
        }
    }

    /**
     * 获取当前选中
     */
    private CarType getSelectedCarType() {
        // Compares the shown labels with each type's own labels, e.g. "7座" and "4小时50公里300元".
        // A type is picked only when both its seat label and its package label match.
        String seatName = seatAdapter.getItemText(seatWheel.getCurrentItem()).toString();
        String packageLabel = packageAdapter.getItemText(packageWheel.getCurrentItem()).toString();
        for (CarType carType : carTypes) {
            if (seatName.equals(formatSeatLabel(carType)) && packageLabel.equals(formatHourLabel(carType))) {
                return carType;
            }
        }
        // When no type has both labels, the first type with the chosen package label is used.
        for (CarType carType : carTypes) {
            if (packageLabel.equals(formatHourLabel(carType))) {
                return carType;
            }
        }
        // Not reached while the package wheel holds only labels of carTypes.
        return carTypes.get(packageWheel.getCurrentItem());
    }

    /**
     * Builds the package label from hours, kilometres and charge, so 4, 50 and 300 give
     * 4小时50公里300元; the same text fills the wheel and is used to match it back.
     */
    private String formatHourLabel(CarType carType) {
        return carType.getChartered_hour() + "小时"
                + carType.getChartered_km() + "公里"
                + carType.getChartered_charge() + "元";
    }

    /**
     * A seats value of "0" falls back to car_type, where "9" gives 7座 and anything else gives 5座;
     * any other seats value is used as is, so seats "6" gives 6座.
     */
    private String formatSeatLabel(CarType carType) {
        return carType.getSeats().equals("0")
                ? (carType.getCar_type().equals("9") ? "7座" : "5座")
                : carType.getSeats() + "座";
    }
}
