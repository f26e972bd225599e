/*
 * Lazily creates one process-wide holder and, on the first getRequestQueue call, one request queue
 * bound to the application context; contexts passed on later calls are not used, and every request
 * shares that queue.
 */
package com.syvevel.passenger.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleySingleton {

    private  RequestQueue queue;

    private static VolleySingleton instance = null;

    public static VolleySingleton getInstance() {
        if (instance == null) {
            instance = new VolleySingleton();
        }
        return instance;
    }

    public RequestQueue getRequestQueue(Context cxt) {
        if (queue == null) {
            // getApplicationContext() is key, it keeps you from leaking the Activity or BroadcastReceiver if someone passes one in.
            queue = Volley.newRequestQueue(cxt.getApplicationContext(), null);
            queue.start();
        }

        return queue;
    }

    /**
     * Creates the queue on demand, so adding works even before anything has asked for the queue.
     */
    public void addToRequestQueue(Context cxt, Request request) {
        getRequestQueue(cxt).add(request);
    }

}
