// Stands in for JPush's custom (pass-through) message: the push server can't be had here.
package cn.jpush.android.api;

public class CustomMessage {
    /**
     * Only the text is carried; JPush's class also has the message id, title, content type and
     * extras.
     */
    public String message;
}
