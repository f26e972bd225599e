/*
 * Forwards the pay intent to the current activity when that activity handles WeChat events, then
 * finishes; otherwise it just closes.
 */
package com.syvevel.passenger.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syvevel.passenger.common.util.ActivityStack;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat delivers the pay result here; it is handed on, extras intact, to the screen that asked
 * for the payment, whose onNewIntent passes it to IWXAPI.handleIntent.
 */
public class WXPayEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity payer = ActivityStack.getInstance().getCurrentActivity();
        if (payer instanceof IWXAPIEventHandler) {
            Intent intent = new Intent(getIntent());
            intent.setClass(this, payer.getClass());
            // CLEAR_TOP with SINGLE_TOP reuses a running instance of that class, delivering
            // through onNewIntent instead of creating a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        // Finishes on both paths, so this screen never stays visible.
        finish();
    }
}
