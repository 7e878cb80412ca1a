/*
 * Plain holder linking a messageId to a referenceAttId under its own pkey, with getters and
 * setters for each of the three Long fields.
 */
package com.sina.mail.model.dao;

public class GDJMessageReferenceAtt {
    private Long pkey;
    private Long messageId;
    private Long referenceAttId;

    public GDJMessageReferenceAtt(Long pkey, Long messageId, Long referenceAttId) {
        this.pkey = pkey;
        this.messageId = messageId;
        this.referenceAttId = referenceAttId;
    }

    public Long getMessageId() {
        return messageId;
    }

    public Long getPkey() {
        return pkey;
    }

    public Long getReferenceAttId() {
        return referenceAttId;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    public void setPkey(Long pkey) {
        this.pkey = pkey;
    }

    public void setReferenceAttId(Long referenceAttId) {
        this.referenceAttId = referenceAttId;
    }

    /**
     * No-argument constructor; all three fields start as null until set.
     */
    public GDJMessageReferenceAtt() {
    }
}
