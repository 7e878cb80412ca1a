/*
 * Models one row of a contact list. It keeps the contact's key, name, address, type and SMContact,
 * and at construction derives the side-bar index letter and its char code from the first character
 * of name, or of displayName when name is empty. compareTo sorts rows by name, while isSameItem
 * and isSameContent let a diffing adapter tell moved rows from changed ones.
 */
package com.sina.mail.enterprise.contact;

import androidx.annotation.NonNull;

import com.sina.mail.core.SMContact;

public final class ContactItem implements com.sina.mail.enterprise.widget.sidebar.ZSideBar.IndexItem, Comparable, com.sina.mail.base.adapter.ItemPayload, com.sina.mail.base.adapter.DiffItem {
    public final String key;
    public final String name;
    public final String displayName;
    public final int type;
    public final Object contact;

    public final String index;
    public long indexCode;
    public String label;
    /** Lower-case pinyin of displayName, filled in by the list's comparator. */
    public String displayNamePinyin;

    public ContactItem(String key, String name, String displayName, int type, String index, long indexCode, SMContact smContact) {
        this.key = key;
        this.name = name;
        this.displayName = displayName;
        this.type = type;
        this.contact = smContact;

        // Precondition: name and displayName must not be null, and at least one must be non-empty,
        // since substring(0, 1) throws on an empty string; this runs for every type, including 0.
        String str = name.length() > 0 ? name : displayName;
        str = str.substring(0, 1).toUpperCase();

        // Rows of type 0 get a blank index and leave indexCode at its default 0. Other rows take
        // the passed index and code, or derive them when index is null: a derived "K" gives
        // indexCode 75 and "#" gives 35.
        if (type == 0) {
            this.index = " ";
        } else {
            if (index == null) {
                // index letter from the first character; anything outside A-Z is grouped under "#"
                String letter = pinyin.PinyinHelper.INSTANCE.toPinyin(str).substring(0, 1).toUpperCase();
                if (!letter.matches("[A-Z]"))
                    letter = "#";
                this.index = letter;
                this.indexCode = letter.charAt(0);
            } else {
                this.indexCode = indexCode;
                this.index = index;
            }
        }
    }

    @NonNull
    @Override
    public Object getPayload() {
        return key;
    }

    /** The contact's address; {@link #displayName} holds it for every list row. */
    public String getEmail() {
        return displayName;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        // The argument is cast, so comparing with anything but a ContactItem throws
        // ClassCastException; the order is the case-sensitive String order of name.
        String otherName = ((ContactItem) o).name;
        return name.compareTo(otherName);
    }

    @Override
    public boolean isSameContent(Object o) {
        if(o instanceof ContactItem) {
            ContactItem other = ((ContactItem) o);
            // Only name and displayName count as content, so a change to key, type or index alone
            // is not seen as a change.
            return other.name.equals(this.name) && other.displayName.equals(this.displayName);
        }
        return false;
    }

    @Override
    public boolean isSameItem(Object o) {
        // Only identity counts, so two items built from the same data are still different rows.
        return o instanceof ContactItem && this == o;
    }

    @Override
    public String getIndex() {
        return index;
    }

    public int getType() {
        return type;
    }
}
