/*
 * Parcelable holder of two optional masks marked as message flags. writeToParcel writes flags and
 * then noFlags with writeValue, and the Parcel constructor reads them back in that same order, so
 * the two must change together. writeValue keeps null apart from zero, so an absent mask survives
 * the round trip as null.
 */
package com.sina.mail.core

import android.os.Parcel
import android.os.Parcelable

data class FlagFilter(
    @SMMessage.MessageFlag
    val flags: Int? = null,
    @SMMessage.MessageFlag
    val noFlags: Int? = null,
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int
    )

    companion object CREATOR : Parcelable.Creator<FlagFilter> {
        override fun createFromParcel(parcel: Parcel): FlagFilter {
            return FlagFilter(parcel)
        }

        override fun newArray(size: Int): Array<FlagFilter?> {
            return arrayOfNulls(size)
        }

        val EMPTY = FlagFilter()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(this.flags)
        parcel.writeValue(this.noFlags)
    }

    override fun describeContents(): Int {
        return 0
    }
}
