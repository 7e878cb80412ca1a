/*
 * Parcelable pair of an injector name and a uuid; as a data class it compares and hashes by both
 * values.
 */
package com.sina.mail.core

import android.os.Parcel
import android.os.Parcelable

data class SMEntityUuid(val injectorName: String, val uuid: String) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(injectorName)
        dest.writeString(uuid)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField val CREATOR = SMEntityUuidCreator()
    }

    class SMEntityUuidCreator : Parcelable.Creator<SMEntityUuid> {
        /**
         * Reads the strings back in the order writeToParcel wrote them; the !! throws if either
         * one was written as null.
         */
        override fun createFromParcel(source: Parcel) = SMEntityUuid(source.readString()!!, source.readString()!!)
        override fun newArray(size: Int): Array<out SMEntityUuid?> = arrayOfNulls(size)
    }
}
