/*
 * Pairs a message UID with a flags value; both are boxed Longs that stay null until their setters
 * run.
 */
package com.sina.mail.model.dvo.imapbean;

public class FlagBean {
    private Long mUid;
    private Long mFlags;

    public Long getsm_flags() {
        return mFlags;
    }

    public Long getsm_uid() {
        return mUid;
    }

    public void setFlags(Long flags) {
        mFlags = flags;
    }

    public void setUid(Long uid) {
        mUid = uid;
    }
}
