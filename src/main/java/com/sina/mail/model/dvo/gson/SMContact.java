/*
 * Gson model of an address-book contact that can be turned into GDContact records. JSON keys map
 * onto the fields through @SerializedName, with alternate keys accepted when reading. Each field
 * has a plain getter plus a getsm_ getter that returns the same value. convertToGd walks a list of
 * these contacts, hands each one with a new GDContact to BeanCopier.copy, and collects the
 * results.
 */
package com.sina.mail.model.dvo.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sina.mail.model.dao.GDContact;
import com.sina.mail.util.BeanCopier;

import java.util.ArrayList;
import java.util.List;

public class SMContact {

    /**
     * Read from either "cid" or "uid"; Gson writes it back as "cid".
     */
    @Expose
    @SerializedName(value = "cid", alternate = "uid")
    private Long cid;

    @SerializedName(value = "remarks", alternate = "note")
    protected String description;

    @SerializedName("email_bak")
    protected String emailBak;

    @Expose
    @SerializedName("email")
    protected String email;

    @Expose
    @SerializedName("mobile")
    private String mobile;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("home_addr")
    private String address;

    /**
     * Has no JSON annotation; it starts at 1 unless setType changes it, and is read only through
     * getsm_type.
     */
    private int type = 1;

    /**
     * Returns a new list that is empty rather than null for a null or empty input; null entries
     * are skipped and the input order is kept.
     */
    public static List<com.sina.mail.model.dao.GDContact> convertToGd(List<SMContact> contacts) {
        List<com.sina.mail.model.dao.GDContact> resultList = new ArrayList<>();

        if(contacts != null && !contacts.isEmpty()){
            for (SMContact contact : contacts) {
                if(contact != null){
                    GDContact gdContact = new GDContact();
                    BeanCopier.copy(contact,gdContact);
                    resultList.add(gdContact);
                }
            }
        }

        return resultList;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getsm_type() {
        return type;
    }

    public Long getCid() {
        return cid;
    }

    public String getDescription() {
        return description;
    }

    public String getEmailBak() {
        return emailBak;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getsm_address() {
        return address;
    }


    public String getsm_cellPhone() {
        return mobile;
    }

    public String getsm_description() {
        return description;
    }

    public String getsm_displayName() {
        return name;
    }

    public String getsm_email() {
        return email;
    }

    public String getsm_emailBak() {
        return emailBak;
    }

    public Long getsm_uid() {
        return cid;
    }

    public void setCid(Long cid) {
        this.cid = cid;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailBak(String emailBak) {
        this.emailBak = emailBak;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }
}
