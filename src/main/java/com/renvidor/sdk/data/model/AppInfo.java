/*
 * Plain mutable holder for app-wide settings that arrive together with an error code, an error
 * message and a flag. Each of the thirteen fields is written only through its setter and read back
 * unchanged through its getter, with no validation, defaults beyond Java's, or derived values. A
 * caller fills it and then checks errorCode and errorMessage in the same object before trusting
 * the settings.
 */
package com.renvidor.sdk.data.model;

/**
 * App通用信息
 *
 */

@SuppressWarnings("unused")
public class AppInfo {
    private int assativeOpen;
    private String captchaid;
    // 是否开启多访客模式
    private int enableMultiGuestAccount;
    private String facebookAppId;
    private String website;
    private String supportMail;
    // 是否显示账号列表
    private int is_show_list;
    private String language;
    private int storeStatus;
    /**
     * The setter stores the caller's array reference and the getter returns that same reference,
     * so a change made to the array on either side is seen by both.
     */
    private int[] itemids;

    /**
     * Error details travel in the same object as the settings, so one instance can describe either
     * a usable result or a failure.
     */
    private int errorCode;
    private String errorMessage;
    /**
     * The explicit 0 matches Java's default for the other int fields; the String fields and the
     * array stay null until their setters run.
     */
    private int flag = 0;

    public int getAssativeOpen() {
        return assativeOpen;
    }

    public String getCaptchaid() {
        return captchaid;
    }

    public int getEnableMultiGuestAccount() {
        return enableMultiGuestAccount;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getFacebookAppId() {
        return facebookAppId;
    }

    public int getFlag() {
        return flag;
    }

    public int getIs_show_list() {
        return is_show_list;
    }

    public int[] getItemids() {
        return itemids;
    }

    public String getLanguage() {
        return language;
    }

    public int getStoreStatus() {
        return storeStatus;
    }

    public String getSupportMail() {
        return supportMail;
    }

    public String getWebsite() {
        return website;
    }

    public void setAssativeOpen(int assativeOpen) {
        this.assativeOpen = assativeOpen;
    }

    public void setCaptchaid(String captchaid) {
        this.captchaid = captchaid;
    }

    public void setEnableMultiGuestAccount(int enableMultiGuestAccount) {
        this.enableMultiGuestAccount = enableMultiGuestAccount;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setFacebookAppId(String facebookAppId) {
        this.facebookAppId = facebookAppId;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setIs_show_list(int is_show_list) {
        this.is_show_list = is_show_list;
    }

    public void setItemids(int[] itemids) {
        this.itemids = itemids;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setStoreStatus(int storeStatus) {
        this.storeStatus = storeStatus;
    }

    public void setSupportMail(String supportMail) {
        this.supportMail = supportMail;
    }

    public void setWebsite(String website) {
        this.website = website;
    }
}
