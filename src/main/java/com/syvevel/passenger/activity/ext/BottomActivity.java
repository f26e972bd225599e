/*
 * Gives every screen that extends it a shared running flag and a path for pushed events. onCreate
 * sets the static activityState, onResume registers with the default EventBus and onPause
 * unregisters, so only the screen in front receives HandleTc events. Those events are parsed with
 * Gson in onEventMainThread and handed to the overridable onStatusChanged.
 */
package com.syvevel.passenger.activity.ext;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.syvevel.passenger.bean.GeTuiMessage;
import com.syvevel.passenger.common.eventbus.HandleTc;
import com.syvevel.passenger.common.util.ActivityStack;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's screens: marks the app as running (MainActivityPre then only closes) and,
 * while the screen is shown, turns pushed order events into onStatusChanged.
 */
public class BottomActivity extends FragmentActivity {
    public static final int STATE_DEFAULT = 0;
    public static final int STATE_ACTIVE = 1;
    /**
     * Static, so all screens share it; any onCreate sets it to STATE_ACTIVE and nothing here
     * resets it.
     */
    public static int activityState = STATE_DEFAULT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityState = STATE_ACTIVE;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shown screen is the current one; WXPayEntryActivity hands WeChat's result to it.
        ActivityStack.getInstance().addActivity(this);
        // The check stops a second register of the same object, which EventBus would reject by
        // throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * The payload has GeTuiMessage's shape; its order_state becomes the state.
     */
    public void onEventMainThread(HandleTc event) {
        GeTuiMessage message = new Gson().fromJson(event.mData, GeTuiMessage.class);
        // order_state must be numeric text; null or any other text makes parseInt throw.
        onStatusChanged(message.getMessage(), Integer.parseInt(message.getOrder_state()));
    }

    /**
     * 订单状态变化（推送），子类按需处理
     */
    public void onStatusChanged(String message, int state) {
    }
}
