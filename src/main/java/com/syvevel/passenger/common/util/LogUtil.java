/*
 * Thin logging wrappers around android.util.Log, each gated by a public static per-level flag;
 * setAllEnabled sets all the flags together. logError and logException build their tag from the
 * calling method found on the thread's stack. The other methods take the tag from their caller.
 */
package com.syvevel.passenger.common.util;

import android.text.TextUtils;
import android.util.Log;

/***************************************************************************
 *    日志辅助功能，可以用来关闭日志，节约资源
 ***************************************************************************
 */
public class LogUtil {
  /**
   * The flags are public and mutable, so any code can switch a level off at runtime; all start on.
   */
  public static boolean verboseEnabled = true;
  public static boolean debugEnabled = true;
  public static boolean infoEnabled = true;
  public static boolean warnEnabled = true;
  public static boolean errorEnabled = true;
  public static boolean assertEnabled = true;
  public static boolean traceEnabled = true;


  public static void setAllEnabled(boolean isEnabled) {
    verboseEnabled = isEnabled;
    debugEnabled = isEnabled;
    infoEnabled = isEnabled;
    warnEnabled = isEnabled;
    errorEnabled = isEnabled;
    assertEnabled = isEnabled;
    traceEnabled = isEnabled;
  }

  /**
   * Builds a tag from the caller's class, method and line found on the stack.
   * Caution, if android Proguard in use & activated, the returning tag will be meaningless
   */
  private static String getCallerTag() {
    // The fixed index counts the stack-query frames, this method and the one wrapper above it. An
    // extra call layer between the logging caller and getCallerTag would shift the tag to the
    // wrong frame.
    StackTraceElement ste = Thread.currentThread().getStackTrace()[4];
    String fullName = ste.getClassName();
    // lastIndexOf returns -1 for a class with no package, and the +1 then keeps the whole name.
    String shortName = fullName.substring(fullName.lastIndexOf(".") + 1);
    String method = ste.getMethodName();
    int line = ste.getLineNumber();
    // Example tag: "com.syvevel.passenger:MainActivity.onCreate(L:42)". The prefix is a non-empty
    // constant, so it is always added.
    String LogTag = String.format("%s.%s(L:%d)", shortName, method, line);
    String tagPrefix = "com.syvevel.passenger";
    if (!TextUtils.isEmpty(tagPrefix)) {
      LogTag = tagPrefix + ":" + LogTag;
    }
    return LogTag;
  }
  /**
   * Debug and info logs use the given tag and check only their own flag.
   */
  public static void logDebug(String tag, String debugMsg) {
    if (debugEnabled) {
      Log.d(tag, debugMsg);
    }
  }

  public static void logInfo(String tag, String infoMsg) {
    if (infoEnabled) {
      Log.i(tag, infoMsg);
    }
  }

  public static void logError(String error) {
    if (LogUtil.errorEnabled) {
      String tag = getCallerTag();
      Log.e(tag, error);
    }
  }

  public static void logErrorTagged(String tag, String error) {
    if (LogUtil.errorEnabled) {
      Log.e(tag, error);
    }
  }

  public static void logException(String exceptionMsg, Throwable e) {
    if (LogUtil.errorEnabled) {
      String tag = getCallerTag();
      Log.e(tag, exceptionMsg, e);
    }
  }
}
