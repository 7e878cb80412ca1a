/*
 * Gson model of a JSON object whose "contacts" array is read as SMContact items. The list stays
 * null if that key is absent.
 */
package com.sina.mail.model.dvo.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ENTContacts {
    @SerializedName("contacts")
    @Expose
    private List<SMContact> contacts;

    public List<SMContact> getContacts() {
        return contacts;
    }

    public void setContacts(List<SMContact> contacts) {
        this.contacts = contacts;
    }
}
