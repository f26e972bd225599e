/*
 * Holds one version record: three int fields, code, time and id, and thirteen String fields, each
 * with a plain getter and setter, plus a toString that renders many of them as one line of text.
 * Nothing is parsed or validated on the way in. The class does not implement Serializable, so
 * writing an instance through Java object serialization throws NotSerializableException.
 */
package com.syvevel.passenger.bean;

public class VersionInfo {

    /**
     * code, time and id are ints, so an instance that was never filled reports 0 for them, while
     * the String fields report null.
     */
    private int code;
    private String msg;
    private int time;
    private int id;
    private String app_type;
    private String android_name;
    private String android_version_name;
    /**
     * android_version is a String, so ordering versions needs numeric parsing; compared as text,
     * "10".compareTo("9") is negative, which puts 10 before 9.
     */
    private String android_version;
    public String getIs_force() {
        return is_force;
    }

    public void setIs_force(String is_force) {
        this.is_force = is_force;
    }

    /**
     * is_force is text, not a boolean, so checks must compare strings, and a null value must be
     * handled before any method is called on it.
     */
    private String is_force;
    private String android_download_path;
    private String base_url;
    private String update_time;
    private String update_content;
    private String update_desc;
    private String oss_url;
    /**
     * url, base_url, oss_url and android_download_path are four independent fields; none is
     * derived from another here.
     */
    private String url;
    public String getUpdate_content() {
        return update_content;
    }

    public void setUpdate_content(String update_content) {
        this.update_content = update_content;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getApp_type() {
        return app_type;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }

    public String getAndroid_name() {
        return android_name;
    }

    public void setAndroid_name(String android_name) {
        this.android_name = android_name;
    }

    public String getAndroid_version_name() {
        return android_version_name;
    }

    public void setAndroid_version_name(String android_version_name) {
        this.android_version_name = android_version_name;
    }

    public String getAndroid_version() {
        return android_version;
    }

    public void setAndroid_version(String android_version) {
        this.android_version = android_version;
    }

    public String getAndroid_download_path() {
        return android_download_path;
    }

    public void setAndroid_download_path(String android_download_path) {
        this.android_download_path = android_download_path;
    }

    public String getBase_url() {
        return base_url;
    }

    public void setBase_url(String base_url) {
        this.base_url = base_url;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getUpdate_desc() {
        return update_desc;
    }

    public void setUpdate_desc(String update_desc) {
        this.update_desc = update_desc;
    }

    public String getOss_url() {
        return oss_url;
    }

    public void setOss_url(String oss_url) {
        this.oss_url = oss_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Builds the text by plain concatenation: int fields appear bare and String fields in single
     * quotes, with null rendered as the word null, so an empty instance begins VersionInfo{code=0,
     * msg='null', time=0. The fields it names appear in their declaration order.
     */
    @Override
    public String toString() {
        return "VersionInfo{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", time=" + time +
                ", id=" + id +
                ", app_type='" + app_type + '\'' +
                ", android_name='" + android_name + '\'' +
                ", android_version_name='" + android_version_name + '\'' +
                ", android_version='" + android_version + '\'' +
                ", android_download_path='" + android_download_path + '\'' +
                ", base_url='" + base_url + '\'' +
                ", update_time='" + update_time + '\'' +
                ", update_desc='" + update_desc + '\'' +
                ", oss_url='" + oss_url + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
