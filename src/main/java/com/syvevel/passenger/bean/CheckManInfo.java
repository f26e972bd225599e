/*
 * Serializable holder for one approver's name, phone and id, plus a selection flag.
 */
package com.syvevel.passenger.bean;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, Java derives one from the class shape, so adding or removing
 * a field makes copies serialized earlier unreadable.
 */
public class CheckManInfo implements Serializable {
    private String approval_name;
    private String approval_phone;
    private String approval_id;
    /**
     * Starts false, Java's boolean default, and changes only through setSelect.
     */
    private boolean isSelect;


    public String getApproval_name() {
        return approval_name;
    }

    public void setApproval_name(String approval_name) {
        this.approval_name = approval_name;
    }

    public String getApproval_phone() {
        return approval_phone;
    }

    public void setApproval_phone(String approval_phone) {
        this.approval_phone = approval_phone;
    }

    public String getApproval_id() {
        return approval_id;
    }

    public void setApproval_id(String approval_id) {
        this.approval_id = approval_id;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
