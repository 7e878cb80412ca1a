/*
 * Gson model of a message's seven boolean flags. getMessageFlags packs them into a single long bit
 * mask for callers such as ENTMail.getsm_flags.
 */
package com.sina.mail.model.dvo.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ENTFlags {

    /**
     * Every flag is a Boolean object and stays null when its key is missing from the JSON.
     */
    @SerializedName("att")
    @Expose
    private Boolean att;

    @SerializedName("forward")
    @Expose
    private Boolean forward;

    @SerializedName("important")
    @Expose
    private Boolean important;

    @SerializedName("read")
    @Expose
    private Boolean read;

    @SerializedName("reply")
    @Expose
    private Boolean reply;

    @SerializedName("star")
    @Expose
    private Boolean star;

    @SerializedName("system")
    @Expose
    private Boolean system;

    public Boolean getAtt() {
        return att;
    }

    public Boolean getForward() {
        return forward;
    }

    public Boolean getImportant() {
        return important;
    }

    // Packs the boolean flags into a bit mask
    public long getMessageFlags () {
        // Bits used: read 1, star 2, att 4, reply 8, forward 0x10, system 0x20, important 0x40.
        // Each flag sets or clears only its own bit, so the order of the checks does not change
        // the result. Each getter is unboxed, so every flag must be present, because unboxing a
        // null Boolean throws NullPointerException. Example: read, star and att true with the rest
        // false gives 1 | 2 | 4 = 7.
        long flags = 0;

        if (getAtt())
            flags |= 4L;
        else
            flags &= ~4L;

        if (getForward())
            flags |= 0x10L;
        else
            flags &= ~0x10L;

        if (getImportant())
            flags |= 0x40L;
        else
            flags &= ~0x40L;

        if (getRead())
            flags |= 1L;
        else
            flags &= ~1L;

        if (getReply())
            flags |= 8L;
        else
            flags &= ~8L;

        if (getStar())
            flags |= 2L;
        else
            flags &= ~2L;

        if (getSystem())
            flags |= 0x20L;
        else
            flags &= ~0x20L;

        return flags;
    }

    public Boolean getRead() {
        return read;
    }

    public Boolean getReply() {
        return reply;
    }

    public Boolean getStar() {
        return star;
    }

    public Boolean getSystem() {
        return system;
    }

    public void setAtt(Boolean att) {
        this.att = att;
    }

    public void setForward(Boolean forward) {
        this.forward = forward;
    }

    public void setImportant(Boolean important) {
        this.important = important;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }

    public void setReply(Boolean reply) {
        this.reply = reply;
    }

    public void setStar(Boolean star) {
        this.star = star;
    }

    public void setSystem(Boolean system) {
        this.system = system;
    }

}
