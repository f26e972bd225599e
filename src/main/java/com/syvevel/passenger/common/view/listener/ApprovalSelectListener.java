/*
 * A single callback that receives the picked CheckManInfo itself, not an index.
 */
package com.syvevel.passenger.common.view.listener;

import com.syvevel.passenger.bean.CheckManInfo;

/**
 * Called when an approver is picked.
 */
public interface ApprovalSelectListener {
    void onCheckManSelected(CheckManInfo checkManInfo);
}
