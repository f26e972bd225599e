/*
 * Reads device details: the telephony device id, available only when phone-state permission is
 * granted, and a text with the first-install and last-update times of this app's package,
 * formatted through DateUtil.
 */
package com.syvevel.passenger.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

public class DeviceInfo {
  public static String getDeviceId(Context ctx) {
    String deviceId = null;
    TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

    // Without READ_PHONE_STATE the method returns null before asking the telephony service for an
    // id.
    if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
      return null;
    }

    // May be null, which the method passes on as null.
    deviceId = telephonyManager.getDeviceId();

    if (deviceId==null){
      return null;
    }
    return deviceId;
  }

  public static String getInstallInfo(Context ctx){
    String installInfo = "-";
    try {
      // Looks up a fixed package name, not the context's own package; if that package is not found
      // the result stays "-".
      PackageInfo  packageInfo  = ctx.getApplicationContext ().getPackageManager().getPackageInfo( "com.syvevel.passenger", 0);
      long firstInstallTime = packageInfo.firstInstallTime;
      long lastUpdateTime = packageInfo.lastUpdateTime;
      installInfo = "首次安装: " + DateUtil.formatTimestamp(firstInstallTime) + "-最近安装:" + DateUtil.formatTimestamp(lastUpdateTime);
    } catch ( PackageManager.NameNotFoundException e ) {
      e.printStackTrace();
    }
    return installInfo;
  }
}
