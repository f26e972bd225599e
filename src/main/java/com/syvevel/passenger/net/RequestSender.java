/*
 * Sends JSON params to a URL and reports the outcome through a callback.
 */
package com.syvevel.passenger.net;

import org.json.JSONObject;

public interface RequestSender {

    public void sendRequest(String url, JSONObject params, ResponseCallback callback);

    public  void sendRawRequest(String url, JSONObject params, ResponseCallback callback);
}
