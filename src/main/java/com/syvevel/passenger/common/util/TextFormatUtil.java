/*
 * Text helpers: trimmed EditText content, blank checks, conversion between AMap coordinate types,
 * and readable Chinese forms of durations in seconds and distances in metres.
 */
package com.syvevel.passenger.common.util;

import android.widget.EditText;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.text.DecimalFormat;

/***************************************************************************
 * 字符、坐标串处理工具类
 ***************************************************************************
 */
public class TextFormatUtil {
  /**
   * 获取文本框内容
   *
   * @param edit 文本框
   * @return 文本内容
   */
  public static String getText(EditText edit) {
    // Returns the trimmed text, or "" for a null view, null text or text that is only whitespace.
    if (edit != null && edit.getText() != null
        && !edit.getText().toString().trim().equals("")) {
      return edit.getText().toString().trim();
    }
    return "";
  }

  /**
   * 判断字符串是否为空格串
   *
   * @param str 判断的字符串
   * @return true表示为空
   */
  public static boolean isBlank(String str) {
    if (str == null) {
      return true;
    }
    return (str.trim().length() == 0);
  }

  /**
   * 将LatLonPoint对象转换为LatLng
   * @param pt 目标坐标
   * @return 坐标对象
   */
  public static LatLng toLatLng(LatLonPoint pt) {
    // Copies latitude and longitude into the map-model type.
    return new LatLng(pt.getLatitude(), pt.getLongitude());
  }

  /**
   * 将以秒为单位的时间转换为时、分或秒格式
   */
  public static String formatDuration(int duration) {
    // 最小单位为秒
    String durationNew = "";
    // 大于1小时采用时、分方式显示
    if (duration > 3600) {
      // Only more than 3600 seconds shows hours: 3725 gives 1小时2分钟, while exactly 3600 falls to
      // the minute branch and gives 60分钟. Leftover seconds are dropped.
      int hour = duration / 3600;
      int minute = (duration % 3600) / 60;
      durationNew = hour + "小时" + minute + "分钟";
    } else if (duration >= 60) {
      // 大于1分钟采用分方式显示
      int minute = duration / 60;
      // Remaining seconds are dropped, so 119 gives 1分钟.
      durationNew = minute + "分钟";
    } else {
      durationNew = duration + "秒";
    }
    return durationNew;
  }

  /**
   * 将以米为单位的距离转换为公里、米格式
   */
  public static String formatDistance(int distance) {
    String distanceNew = "";
    // Over 10000 m the kilometres are truncated, so 10999 gives 10公里. Exactly 10000 falls to the
    // next branch and gives 10.0公里.
    if (distance > 10000) { // 10公里以上只显示公里
      int km = distance / 1000;
      distanceNew = km + "公里";
    } else if (distance > 1000) {
      Float km = distance / (float) 1000;
      // Keeps one decimal, so 1500 gives 1.5公里.
      DecimalFormat format = new DecimalFormat("##0.0");
      distanceNew = format.format(km) + "公里";
    } else if(distance > 100) {
      // Integer division rounds down to a multiple of 50: 237 gives 200米, and 1000 itself lands
      // here as 1000米.
      int m = distance / 50 * 50;
      distanceNew = m + "米";
    } else {
      int m = distance / 10 * 10;
      // Values that round down to 0, such as 0 to 9, show as 10米 rather than 0.
      if (m == 0) {
        m = 10;
      }
      distanceNew = m + "米";
    }
    return distanceNew;
  }
}
