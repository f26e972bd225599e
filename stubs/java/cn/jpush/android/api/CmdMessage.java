// Stands in for JPush's command result: the push server can't be had here.
package cn.jpush.android.api;

import android.os.Bundle;

public class CmdMessage {
    public int cmd, errorCode;
    public String msg;
    public Bundle extra;
}
