/*
 * Holds the attributes of one message part, filled through set methods and read back unchanged
 * through getsm_ accessors; no value is checked or derived.
 */
package com.sina.mail.model.dvo.imapbean;

/**
 * Store content parts.
 */

public class BodyPartBean {

    /**
     * Every field except mMimeType stays null until its setter runs.
     */
    private Long messageId;
    private String mPartId;
    private String mEncoding;
    /**
     * mFileSize and mInline are boxed, so callers that unbox them must handle null first.
     */
    private Long mFileSize;
    /**
     * Defaults to "" so getsm_mimeType returns a non-null value before setMimeType is called;
     * setMimeType(null) still stores null.
     */
    private String mMimeType = "";
    private String mContentId;
    private Boolean mInline;
    private String mName;
    private String mCharset;
    private String mType;

    public String getsm_charset() {
        return mCharset;
    }

    public String getsm_contentId() {
        return mContentId;
    }

    public String getsm_encoding() {
        return mEncoding;
    }

    public Long getsm_fileSize() {
        return mFileSize;
    }

    public Boolean getsm_inline() {
        return mInline;
    }

    public Long getsm_messageId() {
        return messageId;
    }

    public String getsm_mimeType() {
        return mMimeType;
    }

    public String getsm_name() {
        return mName;
    }

    public String getsm_partId() {
        return mPartId;
    }

    public String getsm_type() {
        return mType;
    }

    public void setCharset(String charset) {
        mCharset = charset;
    }

    public void setContentId(String contentId) {
        mContentId = contentId;
    }

    public void setEncoding(String encoding) {
        mEncoding = encoding;
    }

    public void setFileSize(Long fileSize) {
        mFileSize = fileSize;
    }

    public void setInline(Boolean inline) {
        mInline = inline;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    public void setMimeType(String mimeType) {
        mMimeType = mimeType;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setPartId(String partId) {
        mPartId = partId;
    }

    /**
     * mType is kept apart from mMimeType; setting one leaves the other as it was.
     */
    public void setType(String type) {
        mType = type;
    }
}
