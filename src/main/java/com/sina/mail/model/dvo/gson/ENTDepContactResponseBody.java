/*
 * Gson model of a department listing: sub-departments under "depts" and member contacts under
 * "users". The members are parsed as ENTContact, so their enterprise fields are kept. Either list
 * stays null when its key is absent.
 */
package com.sina.mail.model.dvo.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ENTDepContactResponseBody {
    @SerializedName("depts")
    @Expose
    private List<ENTDepartment> depts = null;
    @SerializedName("users")
    @Expose
    private List<ENTContact> users = null;

    public List<ENTDepartment> getDepts() {
        return depts;
    }

    public List<ENTContact> getUsers() {
        return users;
    }

    public void setDepts(List<ENTDepartment> depts) {
        this.depts = depts;
    }

    public void setUsers(List<ENTContact> users) {
        this.users = users;
    }

}
