/*
 * Holds one "url" value; getUrl turns a null into "" and keeps it stored.
 */
package com.sina.mail.model.dvo.gson;

import com.google.gson.annotations.SerializedName;

public class UrlRespD {

    @SerializedName("url")
    private String url;

    public String getUrl() {
        if (url == null) {
            url = "";
        }
        return url;
    }
}
