/*
 * Parcelable pair of an account email and a uuid; data-class equality compares both values.
 */
package com.sina.mail.core

import android.os.Parcel
import android.os.Parcelable

data class SMUuidWithAccount(val accountEmail: String, val uuid: String) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(accountEmail)
        dest.writeString(uuid)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField val CREATOR = SMUuidWithAccountCreator()
    }

    class SMUuidWithAccountCreator : Parcelable.Creator<SMUuidWithAccount> {
        /**
         * Fields are read back in write order; !! makes a null string from the parcel throw
         * NullPointerException.
         */
        override fun createFromParcel(source: Parcel) = SMUuidWithAccount(source.readString()!!, source.readString()!!)
        override fun newArray(size: Int): Array<out SMUuidWithAccount?> = arrayOfNulls(size)
    }
}
