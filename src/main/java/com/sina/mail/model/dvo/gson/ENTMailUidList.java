/*
 * Gson model of a message-id listing: the range bounds fromUid and toUid, the maxUid value, and
 * the ids themselves as a list of Longs under "mids". Each field is a nullable boxed value that
 * stays null when the JSON omits its key, and setMids replaces the whole list.
 */
package com.sina.mail.model.dvo.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * mid info
 */
public class ENTMailUidList {

    @SerializedName("fromUid")
    @Expose
    private Integer fromUid;

    @SerializedName("maxUid")
    @Expose
    private Integer maxUid;

    @SerializedName("mids")
    @Expose
    private List<Long> mids = null;

    @SerializedName("toUid")
    @Expose
    private Integer toUid;



    public Integer getFromUid() {
        return fromUid;
    }

    public Integer getMaxUid() {
        return maxUid;
    }

    public List<Long> getMids() {
        return mids;
    }

    public Integer getToUid() {
        return toUid;
    }


    public void setFromUid(Integer fromUid) {
        this.fromUid = fromUid;
    }

    public void setMaxUid(Integer maxUid) {
        this.maxUid = maxUid;
    }

    public void setMids(List<Long> uids) {
        this.mids = uids;
    }

    public void setToUid(Integer toUid) {
        this.toUid = toUid;
    }

}
