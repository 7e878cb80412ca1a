/*
 * Gson model of one message summary in a mail list: ids, date, size, sender, recipients, tags and
 * an ENTFlags object. The getsm_ accessors adapt these for callers. They turn the seconds-based
 * date into a java.util.Date, the flags into a packed bit mask through ENTFlags.getMessageFlags,
 * and the summary into a sketch of at most 100 characters.
 */
package com.sina.mail.model.dvo.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sina.mail.model.dvo.imapbean.AddressBean;

import java.util.Date;
import java.util.List;

public class ENTMail {

    @SerializedName("date")
    @Expose
    private Integer date;

    @SerializedName("uid")
    @Expose
    private Long uid;

    @SerializedName("fid")
    @Expose
    private Integer fid;

    @SerializedName("flags")
    @Expose
    private ENTFlags flags;

    @SerializedName("from")
    @Expose
    private AddressBean from;

    @SerializedName("mid")
    @Expose
    private String mid;

    @SerializedName("size")
    @Expose
    private Integer size;

    @SerializedName("subject")
    @Expose
    private String subject;

    @SerializedName("summary")
    @Expose
    private String summary;

    @SerializedName("tags")
    @Expose
    private List<Integer> tags = null;

    @SerializedName("to")
    @Expose
    private List<AddressBean> to = null;

    public Integer getDate() {
        return date;
    }

    public Integer getFid() {
        return fid;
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

    public Integer getSize() {
        return size;
    }

    public String getSubject() {
        return subject;
    }

    public String getSummary() {
        return summary;
    }

    public List<Integer> getTags() {
        return tags;
    }

    public List<AddressBean> getTo() {
        return to;
    }

    public Long getUid() {
        return uid;
    }

    // date is in seconds
    public Date getsm_date() {
        // Calling longValue before multiplying keeps the product in long arithmetic. In int, a
        // value such as 2,000,000,000 seconds times 1000 would overflow. Example: 1,500 becomes a
        // Date 1,500,000 ms past the epoch. Requires date to be non-null.
        return new Date(date.longValue() * 1000);
    }

    public Long getsm_flags() {
        // Delegates to ENTFlags.getMessageFlags and boxes the long into a Long. flags must be
        // present, along with all seven of its booleans.
        return flags.getMessageFlags();
    }

    public String getsm_mid() {
        return mid;
    }

    public String getsm_sketch() {
        // Cuts the summary to its first 100 chars: a 150-char summary keeps indices 0 to 99, while
        // one of 100 chars or fewer is returned unchanged. summary must be non-null.
        if (summary.length() > 100) return summary.substring(0, 100);
        else return summary;
    }

    public String getsm_subject() {
        return subject;
    }

    public Long getsm_uid() {
        return uid;
    }

    public void setDate(Integer date) {
        this.date = date;
    }

    public void setFid(Integer fid) {
        this.fid = fid;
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

    public void setSize(Integer size) {
        this.size = size;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTags(List<Integer> tags) {
        this.tags = tags;
    }

    public void setTo(List<AddressBean> to) {
        this.to = to;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }
}
