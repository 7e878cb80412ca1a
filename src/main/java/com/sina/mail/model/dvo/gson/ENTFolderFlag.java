/*
 * Gson model of a folder's three type booleans, pop, sys and user, which ENTFolder.getsm_flags
 * reduces to a single label. Each is a nullable Boolean that stays null when its key is absent.
 */
package com.sina.mail.model.dvo.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ENTFolderFlag {
    @SerializedName("pop")
    @Expose
    private Boolean pop;

    @SerializedName("sys")
    @Expose
    private Boolean sys;

    @SerializedName("user")
    @Expose
    private Boolean user;

    public Boolean getPop() {
        return pop;
    }

    public Boolean getSys() {
        return sys;
    }

    public Boolean getUser() {
        return user;
    }

    public void setPop(Boolean pop) {
        this.pop = pop;
    }

    public void setSys(Boolean sys) {
        this.sys = sys;
    }

    public void setUser(Boolean user) {
        this.user = user;
    }

}
