/*
 * Name and email pair read from JSON, plus an identifier that is set only by code; the getters
 * replace missing values with defaults.
 */
package com.sina.mail.model.dvo.imapbean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddressBean {

    @Expose
    @SerializedName("email")
    private String mEmail;

    @Expose
    @SerializedName("name")
    private String mName;

    private String mIdentifier;

    /**
     * A null or empty email yields a placeholder address, whereas getsm_email turns only null into
     * "" and returns an empty string unchanged.
     */
    public String getEmail() {
        return mEmail == null || mEmail.length() == 0 ? "unrecognized@domain.com" : mEmail;
    }

    public String getName() {
        return mName == null ? "" : mName;
    }

    public String getsm_displayName() {
        return mName == null ? "" : mName;
    }

    public String getsm_email() {
        return mEmail == null ? "" : mEmail;
    }

    /**
     * Unlike the other getters, this may return null.
     */
    public String getsm_identifier() {
        return mIdentifier;
    }



    public void setEmail(String email) {
        mEmail = email;
    }

    public void setIdentifier(String identifier) {
        mIdentifier = identifier;
    }

    public void setName(String name) {
        mName = name;
    }

}
