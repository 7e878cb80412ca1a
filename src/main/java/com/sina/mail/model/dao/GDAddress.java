/*
 * Holds one mail address entry with its display name, usage count and last-use time, plus an
 * identifier derived from email and name. eq compares two entries by name and email. In an
 * enterprise build, getDisplayName replaces the stored name with the account nickname when the
 * entry is the current account's own address.
 */
package com.sina.mail.model.dao;

import android.text.TextUtils;

import com.sina.mail.MailApp;
import com.sina.mail.model.proxy.AccountProxy;
import com.sina.mail.util.AddressIdentifier;
import com.sina.mail.util.ObjectUtil;

import java.util.Date;

public class GDAddress {

    private Long pkey;
    private String displayName;
    private String email;
    private String identifier;
    private String thumbnailKey;
    private int timesUsed;
    private Date lastUsedTime;

    public GDAddress() {
        // empty constructor
    }

    public GDAddress(String displayName, String email, String thumbnailKey) {
        this.displayName = displayName;
        this.email = email;
        // Only this constructor derives the identifier; the other constructor and the setters
        // leave it as given.
        this.identifier = AddressIdentifier.create(email, displayName);
        this.thumbnailKey = thumbnailKey;
    }

    public GDAddress(Long pkey, String displayName, String email, String identifier, String thumbnailKey, int timesUsed, Date lastUsedTime) {
        this.pkey = pkey;
        this.displayName = displayName;
        this.email = email;
        this.identifier = identifier;
        this.thumbnailKey = thumbnailKey;
        this.timesUsed = timesUsed;
        this.lastUsedTime = lastUsedTime;
    }



    public boolean eq(GDAddress other){
        // Goes through getDisplayName, so in an enterprise build the compared names may be
        // nicknames rather than the stored displayName fields.
        boolean isNameSame = ObjectUtil.isEqual(this.getDisplayName(),other.getDisplayName());
        boolean isMailSame = ObjectUtil.isEqual(this.email,other.getEmail());

        if(this.email == null && other.getEmail() == null) //如果没有邮箱，名字相同即可
            return isNameSame;
        // Otherwise both must match, so an entry with an email never equals one without.
        return isMailSame && isNameSame;
    }

    public String getDisplayName() {


        if (MailApp.getInstance().isEnterpriseBuild()) {
            GDAccount account = AccountProxy.getInstance().getCurrentAccount();
            // Calling equals on the account's email means a null address here falls through to the
            // stored name.
            if (account.getEmail().equals(email)) {
                // Prefers the nickname looked up by email and falls back to the account's own
                // nickname when that is null or empty.
                String nicename = AccountProxy.getInstance().getNicknameByEmail(email);
                if (TextUtils.isEmpty(nicename))
                    nicename = account.getNickname();
                return nicename;
            }
        }


        return this.displayName;
    }



    public String getEmail() {
        return email;
    }

    public String getIdentifier() {
        return identifier;
    }

    public Date getLastUsedTime() {
        return lastUsedTime;
    }

    public Long getPkey() {
        return pkey;
    }

    public String getThumbnailKey() {
        return thumbnailKey;
    }

    public int getTimesUsed() {
        return timesUsed;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setLastUsedTime(Date lastUsedTime) {
        this.lastUsedTime = lastUsedTime;
    }

    public void setPkey(Long pkey) {
        this.pkey = pkey;
    }

    public void setThumbnailKey(String thumbnailKey) {
        this.thumbnailKey = thumbnailKey;
    }

    public void setTimesUsed(int timesUsed) {
        this.timesUsed = timesUsed;
    }

}
