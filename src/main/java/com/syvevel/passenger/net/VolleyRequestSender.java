/*
 * Posts JSON bodies through the shared VolleySingleton queue and reports each reply through the
 * callback. Reply text runs through the sender's parser. Empty or unparsed text gives a "网络不给力"
 * Result plus a toast, and a non-success code hands the parser's Result to onResult with a toast.
 * A success is decoded on an AsyncTask worker and delivered to onSuccess on the main thread.
 * sendRequest decodes through getData and skips the toast for code "405"; sendRawRequest decodes
 * through getBean and always toasts. Without a parser the raw text goes straight to onSuccess, and
 * transport errors go to handleError.
 */
package com.syvevel.passenger.net;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.syvevel.passenger.bean.Result;
import com.syvevel.passenger.common.util.LogUtil;

import org.json.JSONObject;

public class VolleyRequestSender implements RequestSender{
    private final String tag = VolleyRequestSender.class.getSimpleName();

    private Context context = null;
    /**
     * Used by all of this sender's requests and by their AsyncTask workers, since each reply is
     * parsed into it again.
     */
    private ResponseParser parser = null;

    public  VolleyRequestSender(Context cxt, ResponseParser rp) {
        context = cxt;
        parser = rp;
    }



    @Override
    public void sendRequest(final String url, final JSONObject params, final ResponseCallback callback) {
        LogUtil.logInfo(tag, url);

        // Volley delivers both listeners on the main thread, so the toasts and callbacks below can
        // touch the UI directly.
        JsonRequest<JSONObject> jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, params , new Response.Listener<JSONObject>() {


            @Override
            public void onResponse(JSONObject response) {
                    handleSuccess(response);
            }

            public void handleSuccess(JSONObject response){
                LogUtil.logErrorTagged(tag, "onRequst: ================"+url+"\n"+params.toString());
                LogUtil.logErrorTagged(tag, "onResponse: ================"+ response.toString());
                String data = null;
                if (response != null) {
                    data = response.toString();
                }
                handleResponse(data, callback);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handleError(error, callback);
                LogUtil.logErrorTagged("错误信息=======>",error.toString());
            }
        }){
        };
        // A 20 s timeout with one retry: Volley adds timeout × multiplier before retrying, so the
        // retry waits 40 s and a dead server takes up to about 60 s to reach handleError.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                1, 1.0f
        ));
        VolleySingleton.getInstance().addToRequestQueue(context, jsonObjectRequest);
    }

    @Override
    public  void sendRawRequest(final String url, final JSONObject params, final ResponseCallback callback) {
        LogUtil.logInfo(tag, url);

        // Same request shape as sendRequest, but it keeps Volley's default retry policy and is
        // decoded as a whole bean.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, params , new Response.Listener<JSONObject>() {

            public void handleSuccess(JSONObject response) {

                LogUtil.logErrorTagged(tag, "onResponse: ==========" + url + "\n" + params.toString() + "\n" + response.toString());
                String data = null;
                if (response != null) {
                    data = response.toString();
                }
                handleRawResponse(data, callback);
            }

            @Override
            public void onResponse(JSONObject response) {
                handleSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handleError(error, callback);
            }
        }){
        };

        VolleySingleton.getInstance().addToRequestQueue(context, jsonObjectRequest);
    }



    /**
     * Runs on the main thread with the reply text, and reports each reply through exactly one call
     * to onSuccess or onResult, or through none when callback is null.
     */
    private void handleResponse(final String data, final ResponseCallback callback) {
        if (callback != null) {
            if (parser != null) {
                if (TextUtils.isEmpty(data) == false) {
                    // The parser is shared by this sender's requests: each reply is read under its lock.
                    synchronized (parser) {
                        parser.setJsonText(data);
                        // This parse only chooses the branch; decoding the data is left to the
                        // worker thread.
                        if (parser.hasResponse()) {
                            if (parser.isSuccess()) {
                                // doInBackground runs on a worker thread and onPostExecute on the
                                // main thread, so the bean mapping stays off the UI thread while
                                // onSuccess runs on it.
                                new AsyncTask() {

                                    @Override
                                    protected Object doInBackground(Object[] params) {
                                        return parseData();
                                    }

                                    protected Object parseData(Void... parames) {
                                        // another reply may have been read since: decode this one's own text
                                        synchronized (parser) {
                                            parser.setJsonText(data);
                                            return parser.getData();
                                        }
                                    }

                                    @Override
                                    protected void onPostExecute(Object o) {
                                        super.onPostExecute(o);
                                        callback.onSuccess(o);
                                    }
                                }.execute();

                            } else {
                                // getResult maps a fresh Result from the stored reply on each
                                // call; the lock keeps these calls on the same reply.
                                callback.onResult(parser.getResult());
                                // Replies whose code is "405" reach onResult without a toast.
                                if(!parser.getResult().getCode().equals("405")) {
                                    Toast.makeText(context, "" + parser.getResult().getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // Text that leaves the parser without a reply is treated like an empty
                            // reply.
                            Result result = new Result();
                            result.setMsg("网络不给力");
                            callback.onResult(result);
                            Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Result result = new Result();
                    result.setMsg("网络不给力");
                    callback.onResult(result);
                    Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Without a parser the text, possibly null, is passed to onSuccess undecoded.
                callback.onSuccess(data);
            }

        }
    }

    /**
     * Same flow as handleResponse, except a success is decoded with getBean over the whole reply
     * and every failure code gets a toast.
     */
    private void handleRawResponse(final String data, final ResponseCallback callback) {
        System.out.println("dsfsdfs3");
        if (callback != null) {
            if (parser != null) {
                if (TextUtils.isEmpty(data) == false) {
                    // The parser is shared by this sender's requests: each reply is read under its lock.
                    synchronized (parser) {
                        parser.setJsonText(data);
                        if (parser.hasResponse()) {
                            if (parser.isSuccess()) {
                                new AsyncTask() {

                                    @Override
                                    protected Object doInBackground(Object[] params) {
                                        return parseData();
                                    }

                                    protected Object parseData(Void... parames) {
                                        // another reply may have been read since: decode this one's own text
                                        synchronized (parser) {
                                            parser.setJsonText(data);
                                            return parser.getBean();
                                        }
                                    }

                                    @Override
                                    protected void onPostExecute(Object o) {
                                        super.onPostExecute(o);
                                        callback.onSuccess(o);
                                    }
                                }.execute();

                            } else {
                                callback.onResult(parser.getResult());
                                Toast.makeText(context, "" + parser.getResult().getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Result result = new Result();
                            result.setMsg("网络不给力");
                            callback.onResult(result);
                            Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Result result = new Result();
                    result.setMsg("网络不给力");
                    callback.onResult(result);
                    Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
                }
            } else {
                callback.onSuccess(data);
            }

        }
    }


    /**
     * Builds a Result from the HTTP error body. Examples: a timeout has no networkResponse, so
     * code is -1 and the body is empty, giving the offline message; a 500 with body "busy" gives
     * "busy"; a 404 with an empty body gives an empty message, since its code is not -1.
     */
    private void handleError(VolleyError error, ResponseCallback callback) {
        if (callback != null) {
            String data = "";
            if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                // Decoded with the platform default charset, which is UTF-8 on Android.
                data = new String(error.networkResponse.data);
            }
            int code = (error != null && error.networkResponse != null) ? error.networkResponse.statusCode : -1;

            if (code == -1 && TextUtils.isEmpty(data)) {
                data = "网络不可用，请检查网络";
            }

            Result result = new Result();
            result.setMsg(data);

            callback.onResult(result);
        }
    }
}
