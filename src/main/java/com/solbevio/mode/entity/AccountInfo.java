/*
 * Holds one account as read from the app's account service, with setters that turn a null text
 * into "" so readers need no null checks.
 */
package com.solbevio.mode.entity;

/**
 * The logged-in account as the app's cloud service (WifiPlugUDS) describes it. Text fields are
 * never null: an unset one is "".
 */
public class AccountInfo {

    /**
     * Set from the id the caller asked for, not from the reply; a stored account with an id above
     * 0 counts as logged in at start.
     */
    private long id;
    private String phone = "";
    private String nickName = "";
    private String qq = "";
    private String sina = "";
    private String weixin = "";
    /**
     * Read from the reply's update_ts as a long.
     */
    private long update_ts;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        // The same null-to-"" rule holds in every text setter, so a field the reply lacks reads as
        // "".
        this.phone = phone == null ? "" : phone;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName == null ? "" : nickName;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq == null ? "" : qq;
    }

    public String getSina() {
        return sina;
    }

    public void setSina(String sina) {
        this.sina = sina == null ? "" : sina;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin == null ? "" : weixin;
    }

    public long getUpdate_ts() {
        return update_ts;
    }

    public void setUpdate_ts(long update_ts) {
        this.update_ts = update_ts;
    }
}
