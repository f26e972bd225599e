/*
 * Holds six text fields and one int for a user account, with plain accessors and no validation; it
 * implements Serializable so an instance can go through Java object serialization.
 */
package com.syvevel.passenger.bean;

import java.io.Serializable;

public class UserInfo  implements Serializable {

        /**
         * Field names start with a capital letter while setter parameters are lowercase, so the
         * setters assign without this. and still reach the field; a parameter renamed to match its
         * field would just assign to itself.
         */
        private String Imei;
        private String Isupdate;
        private String Useract;
        private String Userpwd;

    public String getPay_authority() {
        return pay_authority;
    }

    public void setPay_authority(String pay_authority) {
        this.pay_authority = pay_authority;
    }

    private String pay_authority;
    /**
     * Usertype is an int, so an instance that was never set reports 0 rather than null.
     */
    private int Usertype;
        private String Username;

        public String getUsername() {
            return Username;
        }

        public void setUsername(String username) {
            Username = username;
        }

        public String getUseract() {
            return Useract;
        }

        public void setUseract(String useract) {
            Useract = useract;
        }

        public String getUserpwd() {
            return Userpwd;
        }

        public void setUserpwd(String userpwd) {
            Userpwd = userpwd;
        }

        public String getImei() {
            return Imei;
        }

        public void setImei(String imei) {
            Imei = imei;
        }

        public String getIsupdate() {
            return Isupdate;
        }

        public void setIsupdate(String isupdate) {
            Isupdate = isupdate;
        }

        public int getUsertype() {
            return Usertype;
        }

        public void setUsertype(int usertype) {
            Usertype = usertype;
        }
}
