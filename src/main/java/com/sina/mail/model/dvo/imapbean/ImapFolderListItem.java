/*
 * One entry of a folder listing that can be sorted by path through Comparable. Paths given to
 * setPath and setParentPath are stored upper-cased, so the ordering in compareTo ignores the case
 * of the input.
 */
package com.sina.mail.model.dvo.imapbean;

import android.support.annotation.NonNull;

public class ImapFolderListItem implements Comparable<ImapFolderListItem> {

    private String mPath;
    private String mFlags;
    private int mDisplayOrder;
    private String mDisplayName;
    private String mStandardType;
    private String mParentPath;

    public String getParentPath() {
        return this.mParentPath;
    }

    public String getsm_displayName() {
        return mDisplayName;
    }

    public int getsm_displayOrder() {
        return mDisplayOrder;
    }

    public String getsm_flags() {
        return mFlags;
    }

    public String getsm_path() {
        return mPath;
    }

    public String getsm_standardType() {
        return mStandardType;
    }

    public void setDisplayName(String name) {
        mDisplayName = name;
    }

    public void setDisplayOrder(int order) {
        mDisplayOrder = order;
    }

    public void setFlags(String flags) {
        mFlags = flags;
    }

    public void setParentPath(String parentPath) {
        // A null parent leaves any earlier value in place, while setPath needs a non-null path and
        // throws NullPointerException on null.
        if (parentPath == null) return;
        this.mParentPath = parentPath.toUpperCase();
    }

    public void setPath(String path) {
        mPath = path.toUpperCase();
    }

    public void setStandardType(String type) {
        mStandardType = type;
    }

    @Override
    public int compareTo(@NonNull ImapFolderListItem another) {
        // Null paths sort before non-null ones: null against "INBOX" gives -1, "INBOX" against
        // null gives 1, and two nulls are equal.
        if(this.mPath == null && another.mPath == null) return 0;
        if(this.mPath != null && another.mPath != null) return this.mPath.compareTo(another.mPath);
        if(this.mPath != null) return 1;
        return -1;
    }
}
