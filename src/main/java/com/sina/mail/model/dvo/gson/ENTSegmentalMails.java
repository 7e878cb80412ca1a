/*
 * Gson model of one segment of a folder's mail list: the ENTMail summaries under "mails" together
 * with the msgcount and unreadcount totals.
 */
package com.sina.mail.model.dvo.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sina.mail.model.dvo.imapbean.AddressBean;

import java.util.HashMap;
import java.util.List;

/**
 * segmental mails
 */
public class ENTSegmentalMails {
    @SerializedName("mails")
    @Expose
    private List<ENTMail> mails = null;

    @SerializedName("msgcount")
    @Expose
    private Integer msgcount;

    @SerializedName("unreadcount")
    @Expose
    private Integer unreadcount;

    public List<ENTMail> getMails() {
        return mails;
    }

    public Integer getMsgcount() {
        return msgcount;
    }

    public Integer getUnreadcount() {
        return unreadcount;
    }

    public void setMails(List<ENTMail> mails) {
        this.mails = mails;
    }

    public void setMsgcount(Integer msgcount) {
        this.msgcount = msgcount;
    }

    public void setUnreadcount(Integer unreadcount) {
        this.unreadcount = unreadcount;
    }

    //not SerializedName object
    public HashMap<String, AddressBean> addressMap = new HashMap<>();
}
