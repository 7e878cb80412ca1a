/*
 * Gson model of one mail folder: its id, name, IMAP path and flag, colour, message counts and
 * folder flags. It also holds two values that are not mapped from JSON, a display order and a
 * standard type, which are filled through setters. The getsm_ accessors return these as plain ints
 * or strings, unboxing the Integer id and counts, and getsm_flags condenses the ENTFolderFlag
 * booleans into one label.
 */
package com.sina.mail.model.dvo.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ENTFolder {

    /**
     * Neither mDisplayOrder nor mStandardType carries a JSON annotation. They stay 0 and null
     * until setDisplayOrder and setStandardType are called.
     */
    private int mDisplayOrder;

    private String mStandardType;

    @SerializedName("color")
    @Expose
    private String color;

    @SerializedName("fid")
    @Expose
    private Integer fid;

    @SerializedName("flags")
    @Expose
    private ENTFolderFlag flags;

    @SerializedName("fname")
    @Expose
    private String fname;

    @SerializedName("imapflag")
    @Expose
    private String imapflag;

    @SerializedName("imappath")
    @Expose
    private String imappath;

    @SerializedName("msgcount")
    @Expose
    private Integer msgcount;

    @SerializedName("unreadmsgcount")
    @Expose
    private Integer unreadmsgcount;


    public String getColor() {
        return color;
    }

    public Integer getFid() {
        return fid;
    }

    public ENTFolderFlag getFlags() {
        return flags;
    }

    public String getFname() {
        return fname;
    }

    public String getImapflag() {
        return imapflag;
    }

    public String getImappath() {
        return imappath;
    }

    public Integer getMsgcount() {
        return msgcount;
    }

    public Integer getUnreadmsgcount() {
        return unreadmsgcount;
    }

    public String getsm_displayName() {
        return fname;
    }

    public int getsm_displayOrder() {
        return mDisplayOrder;
    }

    /**
     * Unboxes fid, so the JSON must have carried a "fid" value. The same holds for msgcount in
     * getsm_messageCount and unreadmsgcount in getsm_totalUnreadCount.
     */
    public int getsm_fid() {
        return fid.intValue();
    }

    // Later flags take precedence: user over sys over pop
    public String getsm_flags() {
        // Returns null when none of pop, sys or user is true. flags and each of its three Booleans
        // must be non-null, because each is unboxed. Example: sys and user both true yields
        // "user".
        String ret = null;
        if (flags.getPop()) ret = "pop";
        if (flags.getSys()) ret = "sys";
        if (flags.getUser()) ret = "user";
        return ret;
    }

    public int getsm_messageCount() {
        return msgcount;
    }

    public String getsm_path() {
        return imappath;
    }

    public String getsm_standardType() {
        return mStandardType;
    }

    public int getsm_totalUnreadCount() {
        return unreadmsgcount;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDisplayOrder(int displayOrder) {
        this.mDisplayOrder = displayOrder;
    }

    public void setFid(Integer fid) {
        this.fid = fid;
    }

    public void setFlags(ENTFolderFlag flags) {
        this.flags = flags;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public void setImapflag(String imapflag) {
        this.imapflag = imapflag;
    }

    public void setImappath(String imappath) {
        this.imappath = imappath;
    }

    public void setMsgcount(Integer msgcount) {
        this.msgcount = msgcount;
    }

    public void setStandardType(String standardType) {
        this.mStandardType = standardType;
    }

    public void setUnreadmsgcount(Integer unreadmsgcount) {
        this.unreadmsgcount = unreadmsgcount;
    }

}
