/*
 * Wraps the list found under the reply's data key; each DataBean pairs a past passenger's name
 * with the phone, both as text.
 */
package com.syvevel.passenger.car.bean;

import java.util.List;

/**
 * Whole reply of passenger_history: the passengers the user booked for before.
 */
public class HisPassengerListResponse {
    /**
     * Null when the reply has no data, so check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so it needs no outer instance to be created.
     */
    public static class DataBean {
        private String passenger_name;
        private String passenger_phone;

        public String getPassenger_name() {
            return passenger_name;
        }

        public void setPassenger_name(String passenger_name) {
            this.passenger_name = passenger_name;
        }

        public String getPassenger_phone() {
            return passenger_phone;
        }

        public void setPassenger_phone(String passenger_phone) {
            this.passenger_phone = passenger_phone;
        }
    }
}
