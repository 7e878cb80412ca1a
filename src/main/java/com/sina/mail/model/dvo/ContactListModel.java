/*
 * Builds and holds lists of contact-list rows. Static factories wrap address or contact entities
 * into Item rows. Each Item works out its first letter, section title and section index when it is
 * constructed, from the display name, the email and an optional section label. The index argument
 * becomes the row's type and chooses the grouping: 0 puts every row under a blank title, 2 groups
 * contacts by department, and any other value groups rows by the first letter's pinyin. Of the
 * three lists, the constructor fills only allItems.
 */
package com.sina.mail.model.dvo;

import android.support.annotation.NonNull;

import lib.pinyin.text.util.PinyinConverter;

import com.sina.mail.model.dao.GDAddress;
import com.sina.mail.model.dao.GDContact;
import com.sina.mail.model.dao.GDDepartment;
import com.sina.mail.widget.SectionItem;

import java.util.ArrayList;
import java.util.List;

public class ContactListModel {
    private List<Item> recentList = new ArrayList<>();

    private List<Item> members = new ArrayList<>();

    private List<Item> allItems = new ArrayList<>();

    /**
     * A null argument leaves allItems as the empty list created at its declaration. A non-null
     * list is stored by reference, not copied.
     */
    public ContactListModel(List<Item> items) {
        if (items != null) {
            this.allItems = items;
        }
    }

    public static Item generateItem(GDAddress address) {
        return null;
    }

    /**
     * Address rows carry ADDRESS_TAG, no section label, section index -1 and no data object, so
     * they are grouped by letter unless index is 0. addressList must not be null.
     */
    public static List<Item> generateItemListByAddressList(
        List<GDAddress> addressList, int index) {
        List<Item> itemList = new ArrayList<>();
        for (GDAddress item : addressList) {
            itemList.add(new Item(item.getDisplayName(), item.getEmail(),
                index, Item.ADDRESS_TAG, item.getPkey(),
                null, -1L, null, null));
        }
        return itemList;
    }

    public static Item generateItem(GDContact contact) {
        return null;
    }

    public static ContactListModel generateListModelByContactList(
        List<GDContact> contacts, int index) {
        List<Item> itemList = new ArrayList<>();
        for (GDContact item : contacts) {
            Item itemContact = null;
            // type 2 groups contacts into sections by department
            if (index == 2) {
                // Contacts without a department keep section index -1 and the default department
                // label. A department whose name is null or empty also falls back to that label
                // but still uses its navIds.
                long tmpNavID = -1L;
                GDDepartment department = item.getDepartment();
                String departmentName = "其他部门";
                if (department!=null){
                    tmpNavID = item.getDepartment().getNavIds();
                    if (item.getDepartmentName() != null && item.getDepartmentName().length() != 0){
                        departmentName = item.getDepartmentName();
                    }
                }
                // departmentName is never null here, so Item uses it as the section title and
                // tmpNavID as the section index instead of the pinyin letter.
                itemContact = new Item(item.getDisplayName(), item.getEmail(),
                    index, Item.CONTACT_TAG, item.getPkey(),
                    departmentName, tmpNavID, null, item);
            } else {
                // A null extraInfo makes Item group this row by first letter, or under a blank
                // title when index is 0.
                itemContact = new Item(item.getDisplayName(), item.getEmail(),
                    index, Item.CONTACT_TAG, item.getPkey(),
                    null, -1L, null, item);
            }
            itemList.add(itemContact);
        }
        ContactListModel contactListModel = new ContactListModel(itemList);
        return contactListModel;
    }

    public List<Item> getAllItems() {
        return allItems;
    }

    public List<Item> getMembers() {
        return members;
    }

    public List<Item> getRecentList() {
        return recentList;
    }

    public void setAllItems(List<Item> allItems) {
        this.allItems = allItems;
    }

    public void setMembers(List<Item> members) {
        this.members = members;
    }

    public void setRecentList(List<Item> recentList) {
        this.recentList = recentList;
    }

    /**
     * One row of a contact list: tag tells contact rows from address rows, and data keeps the
     * source entity for contact rows.
     */
    public static class Item implements SectionItem, Comparable<Item> {
        public static final int CONTACT_TAG = 1;
        public static final int ADDRESS_TAG = 2;
        private int tag = CONTACT_TAG;
        private String displayName;
        private String email;
        private long entityId = -1L;
        private String mFirstLetter;

        private String mExtraInfo;
        private String mSectionTitle;
        private long mSectionIndex;

        private String displayNamePinyin;

        private String thumbnailFilePath;

        private int mType = 0;
        private Object data = null;

        /**
         * displayName must be non-null. The string used for the first letter (displayName if
         * non-empty, otherwise email) must be non-empty, because substring(0, 1) is taken from it.
         * A null entityId is stored as 0.
         */
        public Item(String displayName, String email, int index, int tag, Long entityId, String extraInfo, long sectionIndex, String thumbnailFilePath, Object data) {
            this.displayName = displayName;
            this.email = email;
            this.mType = index;
            this.tag = tag;
            this.entityId = entityId != null ? entityId : 0;
            this.data = data;
            this.mExtraInfo = extraInfo;

            if (displayName.length() > 0) {
                mFirstLetter = displayName;
            } else {
                mFirstLetter = email;
            }
            // Example: displayName "bob" gives first letter "B"; an empty displayName with email
            // "x@y" gives "X".
            mFirstLetter = mFirstLetter.substring(0, 1).toUpperCase();

            // With index 0 the section title is a single space and mSectionIndex stays 0.
            if (index == 0) {
                mSectionTitle = " ";
            } else {
                if (extraInfo == null) {
                    mSectionTitle = mFirstLetter;
                    // Converts the first letter to pinyin, keeps the first character of the result
                    // and upper-cases it.
                    mSectionTitle = PinyinConverter.toPinyin(mSectionTitle, "").substring(0, 1).toUpperCase();

                    // Anything outside A to Z, such as a digit, falls into the "#" section.
                    if (!mSectionTitle.matches("[A-Z]")) {
                        mSectionTitle = "#";
                    }

                    // The section index is the title's char code, so letter sections order
                    // alphabetically: "B" gives 66 and "#" gives 35, which puts "#" before every
                    // letter when rows are ordered by this value.
                    mSectionIndex = mSectionTitle.charAt(0);
                } else {
                    mSectionIndex = sectionIndex;
                    mSectionTitle = extraInfo;
                }
            }

            this.thumbnailFilePath = thumbnailFilePath;
        }

        public Object getData() {
            return data;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getDisplayNamePinyin() {
            // Computed on the first call and cached; it stays null while displayName is null.
            if (displayNamePinyin == null && displayName != null) {
                displayNamePinyin = PinyinConverter.toPinyin(displayName, "").toLowerCase();
            }

            return displayNamePinyin;
        }

        public String getEmail() {
            return email;
        }

        public long getEntityId() {
            return entityId;
        }

        public String getExtraInfo() {
            return mExtraInfo;
        }

        public String getFirstLetter() {
            return mFirstLetter;
        }

        public String getHeaderTitle() {
            return mSectionTitle;
        }

        /**
         * Returns the same value as getHeaderTitle; this is the SectionItem implementation.
         */
        @Override
        public String getIndex() {
            return mSectionTitle;
        }

        public long getSectionIndex() {
            return mSectionIndex;
        }

        public int getTag() {
            return tag;
        }

        public String getThumbnailFilePath() {
            return thumbnailFilePath;
        }

        public int getType() {
            return mType;
        }

        /**
         * Orders rows by display name using String.compareTo, which is case-sensitive and compares
         * char values, not pinyin.
         */
        @Override
        public int compareTo(@NonNull Item o) {
            return getDisplayName().compareTo(o.getDisplayName());
        }
    }
}
