/*
 * A stateless singleton side-menu action for parceling: one placeholder int is written, and the
 * creator reads it to keep the parcel position aligned before returning the same object, so
 * equality by identity survives.
 */
package com.sina.mail.enterprise.message

import android.os.Parcel
import android.os.Parcelable

/**
 * 侧边栏：本地待发送
 */

object LeftMenuActionLocalSending : LeftMenuAction {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<LeftMenuActionLocalSending> = SendingCreator()

    class SendingCreator :
        Parcelable.Creator<LeftMenuActionLocalSending> {
        override fun createFromParcel(parcel: Parcel): LeftMenuActionLocalSending {
            parcel.readInt()

            return LeftMenuActionLocalSending
        }

        override fun newArray(size: Int): Array<LeftMenuActionLocalSending?> {
            return arrayOfNulls(size)
        }

    }
}
