/*
 * Gson wrapper that maps the "file" key of a JSON object to an ENTAttachmentFile, which is read
 * and replaced through its getter and setter.
 */
package com.sina.mail.model.dvo.gson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ENTAttachmentFileWrapper {
    @SerializedName("file")
    @Expose
    private ENTAttachmentFile file;

    public ENTAttachmentFile getFile() {
        return file;
    }

    public void setFile(ENTAttachmentFile file) {
        this.file = file;
    }
}
