/*
 * Wraps one Gson instance for converting objects to JSON and back. The Gson is created by the
 * private constructor, which ensureInstance runs the first time either method is called. So each
 * public method calls ensureInstance before touching gson.
 */
package com.syvevel.passenger.common.util;

import android.text.TextUtils;

import com.google.gson.Gson;

/******************************************************************************************************
 * 格式辅助类
 *       主要针对JSON形式数据进行
 ******************************************************************************************************
 */
public final class JsonUtil {
  private static JsonUtil instance;

  private static Gson gson;

  // */ ------------------------- 构造 ------------------------- /* //

  private JsonUtil() {
    gson = new Gson();
  }

  private static void ensureInstance() {
    if (instance == null)
      instance = new JsonUtil();
  }

  // */ ------------------------- JSON 함수 ------------------------- /* //

  public static String toJson(Object data) {
    ensureInstance();

    String result = "";
    // A null object gives an empty string instead of Gson's "null".
    if (data == null) {
      return result;
    }

    result = gson.toJson(data);

    return result;
  }

  public static <T> T fromJson(String str, Class<T> c) {
    ensureInstance();

    T result = null;
    // Empty or null input, or JSON that fails to parse into the class, returns null.
    if (!TextUtils.isEmpty(str)) {
      try {
        result = gson.fromJson(str, c);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return result;
  }
}
