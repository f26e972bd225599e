/*
 * Event object that carries a String payload in a public field.
 */
package com.syvevel.passenger.common.eventbus;

public class HandleTc {
    public String mData;
    public HandleTc(String data){
        mData = data;
    }
}
