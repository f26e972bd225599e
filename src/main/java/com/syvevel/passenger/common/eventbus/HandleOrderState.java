/*
 * Event object that carries an int type code in a public field.
 */
package com.syvevel.passenger.common.eventbus;

public class HandleOrderState {
    public int mType;
    public HandleOrderState(int type){
        this.mType = type;
    }
}
