/*
 * Shows toasts through one shared Toast built on the application context. A new message replaces
 * the text and duration of the previous one instead of queuing another toast.
 */
package com.syvevel.passenger.common.util;

import android.widget.Toast;

import com.syvevel.passenger.application.MyApplication;

public class ToastUtil {
  private static Toast toast;

  /**
   * Show short toast message
   *
   * @param text text
   */
  public static void showToast(String text) {
    // Uses the short duration by default.
    showToast(text, Toast.LENGTH_SHORT);
  }

  public static void showToast(String text, int type) {
    if (toast == null) {
      toast = Toast.makeText(MyApplication.getApplication(), text, type);
    } else {
      toast.setText(text);
      toast.setDuration(type);
    }
    toast.show();
  }
}
