/*
 * Gson model of a department in the enterprise directory, holding its id, name, introduction,
 * enterprise id, parent id and member counts. Departments nest: item holds child ENTDepartment
 * objects that Gson parses recursively, while parent links upward by id only. The getsm_ accessors
 * return the same id, name, enterprise id, introduction and navIds fields under a second set of
 * names, and nothing is derived.
 */
package com.sina.mail.model.dvo.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ENTDepartment {
    /**
     * adminId, dType and navNames are typed Object, so Gson fills each with whatever JSON shape
     * arrives. That can be a String, a Double for numbers, a List or a map, so callers must check
     * the type before use.
     */
    @SerializedName("adminId")
    @Expose
    private Object adminId;
    @SerializedName("quotalimit")
    @Expose
    private String quotalimit;
    @SerializedName("dType")
    @Expose
    private Object dType;
    @SerializedName("intr")
    @Expose
    private String intr;

    @SerializedName("id")
    @Expose
    private Long id;

    @SerializedName("navIds")
    @Expose
    private Long navIds;

    @SerializedName("enterpriseId")
    @Expose
    private Long enterpriseId;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("navNames")
    @Expose
    private Object navNames;

    /**
     * Child departments. This stays null rather than empty when the JSON has no "item" key, so
     * walk the tree with a null check.
     */
    @SerializedName("item")
    @Expose
    private List<ENTDepartment> item = null;

    @SerializedName("parent")
    @Expose
    private Long parent;

    /**
     * Read from the snake_case key "count_only", while count comes from "count". Both stay as
     * Integers and may be null.
     */
    @SerializedName("count_only")
    @Expose
    private Integer countOnly;

    @SerializedName("count")
    @Expose
    private Integer count;

    public Object getAdminId() {
        return adminId;
    }

    public Object getDType() {
        return dType;
    }

    public String getIntr() {
        return intr;
    }

    public String getQuotalimit() {
        return quotalimit;
    }

    public Long getId() {
        return id;
    }

    public Long getNavIds() {
        return navIds;
    }

    public Long getEnterpriseId() {
        return enterpriseId;
    }

    public String getName() {
        return name;
    }

    public Object getNavNames() {
        return navNames;
    }

    public List<ENTDepartment> getItem() {
        return item;
    }

    public Long getParent() {
        return parent;
    }

    public Integer getCountOnly() {
        return countOnly;
    }

    public Integer getCount() {
        return count;
    }


    /**
     * Same value as getId, under the getsm_ name.
     */
    public Long getsm_departmentId() {
        return id;
    }

    public String getsm_displayName() {
        return name;
    }

    public Long getsm_enterpriseId() {
        return enterpriseId;
    }

    public String getsm_introduction() {
        return intr;
    }

    public Long getsm_navIds() {
        return navIds;
    }


    public void setAdminId(Object adminId) {
        this.adminId = adminId;
    }

    public void setQuotalimit(String quotalimit) {
        this.quotalimit = quotalimit;
    }

    public void setDType(Object dType) {
        this.dType = dType;
    }

    public void setIntr(String intr) {
        this.intr = intr;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setNavIds(Long navIds) {
        this.navIds = navIds;
    }

    public void setEnterpriseId(Long enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNavNames(Object navNames) {
        this.navNames = navNames;
    }

    public void setItem(List<ENTDepartment> item) {
        this.item = item;
    }

    public void setParent(Long parent) {
        this.parent = parent;
    }

    public void setCountOnly(Integer countOnly) {
        this.countOnly = countOnly;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
