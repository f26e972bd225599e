/*
 * Event object that carries a MyOrder in a public field.
 */
package com.syvevel.passenger.common.eventbus;

import com.syvevel.passenger.bean.MyOrder;

public class HandleContinute {
    public MyOrder mOrder;
    public HandleContinute(MyOrder order){
        mOrder = order;
    }
}
