/*
 * Identifies one IMAP message by its folder path, its account email and its UID, with a getter and
 * a setter for each. The class is Parcelable, and the Parcel constructor reads the fields in the
 * order writeToParcel writes them: path, email, then the UID as a long.
 */
package com.sina.mail.model.dvo;

import android.os.Parcel;
import android.os.Parcelable;

public class ImapMessageIdentifier implements Parcelable {

    public ImapMessageIdentifier(String imapPath, String email, Long imapUid) {
        this.imapPath = imapPath;
        this.email = email;
        this.imapUid = imapUid;
    }

    private String imapPath;
    private String email;
    private Long imapUid;

    public String getEmail() {
        return email;
    }

    public String getImapPath() {
        return imapPath;
    }

    public Long getImapUid() {
        return imapUid;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setImapPath(String imapPath) {
        this.imapPath = imapPath;
    }

    public void setImapUid(Long imapUid) {
        this.imapUid = imapUid;
    }

    protected ImapMessageIdentifier(Parcel in) {
        imapPath = in.readString();
        email = in.readString();
        imapUid = in.readLong();
    }

    public static final Creator<ImapMessageIdentifier> CREATOR = new Creator<ImapMessageIdentifier>() {
        @Override
        public ImapMessageIdentifier createFromParcel(Parcel in) {
            return new ImapMessageIdentifier(in);
        }

        @Override
        public ImapMessageIdentifier[] newArray(int size) {
            return new ImapMessageIdentifier[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imapPath);
        dest.writeString(email);
        // writeLong unboxes imapUid, so it must be non-null when the object is parcelled; the
        // reader boxes the long back into a Long.
        dest.writeLong(imapUid);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
