/*
 * Gson model of a paged enterprise contact response: the contacts on the page, the page size and
 * two counts, total and totalMem, which are passed through without any interpretation here.
 */
package com.sina.mail.model.dvo.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Bean for Contact Page of Enterprise
 */
public class ENTContactResponseBody {

    /**
     * Elements are declared as SMContact, so without a custom adapter Gson creates SMContact
     * objects rather than ENTContact. The list stays null when the "contact" key is absent.
     */
    @SerializedName("contact")
    @Expose
    private List<SMContact> contact = null;

    @SerializedName("pageSize")
    @Expose
    private Integer pageSize;
    @SerializedName("total")
    @Expose
    private Integer total;
    @SerializedName("totalMem")
    @Expose
    private Integer totalMem;

    public List<SMContact> getContact() {
        return contact;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public Integer getTotal() {
        return total;
    }

    public Integer getTotalMem() {
        return totalMem;
    }

    public void setContact(List<SMContact> contact) {
        this.contact = contact;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public void setTotalMem(Integer totalMem) {
        this.totalMem = totalMem;
    }


}
