// Stands in for JPush's tag/alias operation result: the push server can't be had here.
package cn.jpush.android.api;

public class JPushMessage {
    private int errorCode;
    private String alias;

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Both fields are never set here, so this gives null and getErrorCode gives 0, unlike JPush,
     * which reports the tag or alias operation's actual outcome.
     */
    public String getAlias() {
        return alias;
    }
}
