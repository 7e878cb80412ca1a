/*
 * Gson model of an enterprise user's info: real name, domain list, enterprise id, token, chat id
 * and office. The getsm_ accessors return the same fields under a second set of names. The
 * exception is getsm_domain, which picks one domain from the list and never returns null.
 */
package com.sina.mail.model.dvo.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ENTUserInfo {

    @SerializedName("realname")
    @Expose
    private String realname;

    /**
     * Several domains may arrive, but getsm_domain uses only the first. The list stays null when
     * "domains" is absent.
     */
    @SerializedName("domains")
    @Expose
    private List<String> domains = null;

    @SerializedName("enterprise_id")
    @Expose
    private Long enterpriseId;

    @SerializedName("token")
    @Expose
    private String token;

    @SerializedName("chat_id")
    @Expose
    private String chatId;

    @SerializedName("office")
    @Expose
    private String office;


    public String getChatId() {
        return chatId;
    }

    public List<String> getDomains() {
        return domains;
    }

    public Long getEnterpriseId() {
        return enterpriseId;
    }

    public String getOffice() {
        return office;
    }

    public String getRealname() {
        return realname;
    }

    public String getToken() {
        return token;
    }


    public String getsm_chatId() {
        return chatId;
    }

    // First domain, or "" when there is none
    public String getsm_domain() {
        // A list of two domains returns the one at index 0. An empty or missing list returns ""
        // instead of throwing from get(0).
        if (domains == null || domains.size() == 0) {
            return "";
        } else {
            return domains.get(0);
        }
    }

    public Long getsm_enterpriseId() {
        return enterpriseId;
    }

    public String getsm_office() {
        return office;
    }

    public String getsm_realname() {
        return realname;
    }


    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setDomains(List<String> domains) {
        this.domains = domains;
    }

    public void setEnterpriseId(Long enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public void setOffice(String office) {
        this.office = office;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
