/*
 * Plain holder for the app update that the server offers: its version number and name, the update
 * notes, the APK download URL, and the APK's MD5 digest and size. The underscore field names match
 * the getter and setter names, so fastjson binds them to reply keys spelled the same way.
 */
package com.daltavan.cgwhole.domain;

/**
 * The newest app version that the server offers.
 */
public class UpdateInformation {
    /**
     * An int, unlike the textual version_name.
     */
    private int version_code;
    private String version_name;
    private String update_info;
    private String apk_url;
    private String md5;
    private long apk_size;

    public int getVersion_code() {
        return version_code;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public String getUpdate_info() {
        return update_info;
    }

    public void setUpdate_info(String update_info) {
        this.update_info = update_info;
    }

    public String getApk_url() {
        return apk_url;
    }

    public void setApk_url(String apk_url) {
        this.apk_url = apk_url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getApk_size() {
        return apk_size;
    }

    public void setApk_size(long apk_size) {
        this.apk_size = apk_size;
    }
}
