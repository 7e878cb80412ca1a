/*
 * Gson model of a fully fetched message: body, attachments, sender, the to, cc, bcc and reply-to
 * lists, flags, tags and a notification flag. Unlike ENTMail, it keeps raw values only, with no
 * getsm_ adapters, and it types uid as a String and size as a Float. It also carries an
 * unannotated addressMap from String keys to AddressBean, which starts empty and is left for
 * callers to fill.
 */
package com.sina.mail.model.dvo.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sina.mail.model.dvo.imapbean.AddressBean;

import java.util.HashMap;
import java.util.List;

public class ENTMailDetail {

    /**
     * Attachment entries parsed as ENTAttachment. Like every list here, it stays null, not empty,
     * when its key is absent from the JSON.
     */
    @SerializedName("att")
    @Expose
    private List<ENTAttachment> att = null;

    @SerializedName("bcc")
    @Expose
    private List<AddressBean> bcc = null;

    @SerializedName("body")
    @Expose
    private String body;

    @SerializedName("cc")
    @Expose
    private List<AddressBean> cc = null;

    @SerializedName("date")
    @Expose
    private Integer date;

    @SerializedName("flags")
    @Expose
    private ENTFlags flags;

    @SerializedName("from")
    @Expose
    private AddressBean from;

    @SerializedName("mid")
    @Expose
    private String mid;

    /**
     * Nullable Boolean read from "notification"; check it for null before unboxing.
     */
    @SerializedName("notification")
    @Expose
    private Boolean notification;

    @SerializedName("replyto")
    @Expose
    private List<AddressBean> replyto = null;

    /**
     * A Float here, while ENTMail reads size as an Integer, so a fractional JSON value parses in
     * this class.
     */
    @SerializedName("size")
    @Expose
    private Float size;

    @SerializedName("subject")
    @Expose
    private String subject;

    @SerializedName("tags")
    @Expose
    private List<Integer> tags = null;

    @SerializedName("to")
    @Expose
    private List<AddressBean> to = null;

    /**
     * A String here, whereas ENTMail parses uid as a Long.
     */
    @SerializedName("uid")
    @Expose
    private String uid;

    public List<ENTAttachment> getAtt() {
        return att;
    }

    public List<AddressBean> getBcc() {
        return bcc;
    }

    public String getBody() {
        return body;
    }

    public List<AddressBean> getCc() {
        return cc;
    }

    public Integer getDate() {
        return date;
    }

    public ENTFlags getFlags() {
        return flags;
    }

    public AddressBean getFrom() {
        return from;
    }

    public String getMid() {
        return mid;
    }

    public Boolean getNotification() {
        return notification;
    }

    public List<AddressBean> getReplyto() {
        return replyto;
    }

    public Float getSize() {
        return size;
    }

    public String getSubject() {
        return subject;
    }

    public List<Integer> getTags() {
        return tags;
    }

    public List<AddressBean> getTo() {
        return to;
    }

    public String getUid() {
        return uid;
    }


    public void setAtt(List<ENTAttachment> att) {
        this.att = att;
    }

    public void setBcc(List<AddressBean> bcc) {
        this.bcc = bcc;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCc(List<AddressBean> cc) {
        this.cc = cc;
    }

    public void setDate(Integer date) {
        this.date = date;
    }

    public void setFlags(ENTFlags flags) {
        this.flags = flags;
    }

    public void setFrom(AddressBean from) {
        this.from = from;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setNotification(Boolean notification) {
        this.notification = notification;
    }

    public void setReplyto(List<AddressBean> replyto) {
        this.replyto = replyto;
    }

    public void setSize(Float size) {
        this.size = size;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTags(List<Integer> tags) {
        this.tags = tags;
    }

    public void setTo(List<AddressBean> to) {
        this.to = to;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }



    public HashMap<String, AddressBean> addressMap = new HashMap<>();

}
