/*
 * onSuccess receives decoded data; onResult receives failure Results and does nothing unless
 * overridden.
 */
package com.syvevel.passenger.net;

import com.syvevel.passenger.bean.Result;

public abstract class ResponseCallback<T> {

    public abstract void onSuccess(T data);

    public void onResult(Result result) {
    }

}
