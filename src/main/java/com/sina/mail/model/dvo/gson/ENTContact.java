/*
 * Enterprise directory contact, parsed by Gson on top of SMContact. It offers plain getters and
 * getsm_ accessors that return the same department, staff number, office and telephone fields
 * under other names. The email address need not be in the JSON: getsm_email builds it once from
 * the user name and a domain read through PreferenceProxy, then caches it in the inherited email
 * field.
 */
package com.sina.mail.model.dvo.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sina.mail.model.proxy.PreferenceProxy;

public class ENTContact extends SMContact{

    @SerializedName("chat_id")
    private String chatId;

    /**
     * Has no JSON annotation. It is filled through setDepartmentName and read back by
     * getsm_departmentName.
     */
    private String departmentName;

    @Expose
    @SerializedName("deptId")
    private Long deptId;

    /**
     * The JSON key is "staffNo", although the field and getsm_empNo use the name empNo.
     */
    @Expose
    @SerializedName("staffNo")
    private String empNo;

    @Expose
    @SerializedName("office")
    private String office;

    @SerializedName("sort")
    private Long sort;

    @Expose
    @SerializedName("telephone")
    private String telephone;

    @Expose
    @SerializedName("user")
    private String user;

    public String getChatId() {
        return chatId;
    }

    public Long getDeptId() {
        return deptId;
    }

    public String getOffice() {
        return office;
    }

    public Long getSort() {
        return sort;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getUser() {
        return user;
    }

    public String getsm_chatId() {
        return chatId;
    }

    public Long getsm_departmentId() {
        return deptId;
    }

    public String getsm_departmentName() {
        return departmentName;
    }

    @Override
    public String getsm_email() {
        // Only a call that finds email null builds the address. The result is written back to the
        // field, so later calls skip the preference lookup and keep returning it even if the user
        // or the stored domain changes.
        if (email == null) {
            // Build the address from the user name and the stored enterprise domain
            String domain = PreferenceProxy.getInstance().getString("commonCategory", "enterpriseDomainKey");
            email = user + "@" + domain;
        }
        return email;
    }

    public String getsm_empNo() {
        return empNo;
    }


    /**
     * The job accessor returns the office field.
     */
    public String getsm_job() {
        return office;
    }

    public String getsm_phone() {
        return telephone;
    }

    public Long getsm_sort() {
        return sort;
    }

    @Override
    public int getsm_type() {
        // Reports a fixed type code of 2, overriding the SMContact value.
        return 2;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setDeptId(Long deptId) {
        this.deptId = deptId;
    }

    public void setOffice(String office) {
        this.office = office;
    }

    public void setSort(Long sort) {
        this.sort = sort;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

}
