/*
 * Reads the JSON "folders" array into a list of ENTFolder objects. The list is null when that key
 * is absent.
 */
package com.sina.mail.model.dvo.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * folderList GSON-bean
 */
public class ENTFolderList {
    @SerializedName("folders")
    @Expose
    private List<ENTFolder> folderList;

    public List<ENTFolder> getFolderList() {
        return folderList;
    }

    public void setFolderList(List<ENTFolder> folderList) {
        this.folderList = folderList;
    }

}
