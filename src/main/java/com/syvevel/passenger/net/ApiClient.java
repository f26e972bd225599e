/*
 * Passes both send methods unchanged to a VolleyRequestSender built from the caller's context and
 * parser.
 */
package com.syvevel.passenger.net;

import android.content.Context;

import org.json.JSONObject;

/**
 * 一个接口http请求，永远都是固定的。只是返回数据，视业务需求才确定。
 * 需要传入传正确的ResponseParser来解构json数据
 */
public class ApiClient implements RequestSender {
    private static final String tag = ApiClient.class.getSimpleName();

    private RequestSender delegate = null;


    /**
     * The one parser given here is shared by every request this client sends.
     */
    public  ApiClient(Context context, ResponseParser rp) {
        delegate = new VolleyRequestSender(context, rp);
    }

    @Override
    public void sendRequest(String url, JSONObject params, ResponseCallback callback) {
        delegate.sendRequest(url, params, callback);
    }

    @Override
    public void sendRawRequest(String url, JSONObject params, ResponseCallback callback) {
        delegate.sendRawRequest(url, params, callback);
    }
}
