/*
 * Gson-mapped enterprise account settings, of which only the nickname and the signature have
 * getters.
 */
package com.sina.mail.model.dvo.gson;

import com.google.gson.annotations.SerializedName;

/**
 * 企业邮箱帐号设置
 */
public class ENTAccountSetting {
    @SerializedName("email")
    private String email;

    //昵称
    @SerializedName("nickname")
    private String nickname;

    //签名
    @SerializedName("signature")
    private String signature;

    //上传服务地址
    @SerializedName("uploadLink")
    private String uploadLink;

    //下载服务地址
    @SerializedName("downloadLink")
    private String downloadLink;


    public String getNickname() {return nickname;}
    /**
     * Replaces a null signature with an empty string and stores it, so callers never receive null.
     */
    public String getSignature() {if (signature == null) signature = "";return signature;}
}
