/*
 * A stateless singleton side-menu action that can cross a Parcel: it writes one placeholder int,
 * and its creator reads that int back and returns the same object, so identity checks still hold
 * after unparceling.
 */
package com.sina.mail.enterprise.message

import android.os.Parcel
import android.os.Parcelable

/**
 * 侧边栏：本地草稿
 */

object LeftMenuActionLocalDraft : LeftMenuAction {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    @JvmField
    val CREATOR: Parcelable.Creator<LeftMenuActionLocalDraft> = DraftCreator()

    class DraftCreator : Parcelable.Creator<LeftMenuActionLocalDraft> {
        override fun createFromParcel(parcel: Parcel): LeftMenuActionLocalDraft {
            parcel.readInt()

            return LeftMenuActionLocalDraft
        }

        override fun newArray(size: Int): Array<LeftMenuActionLocalDraft?> {
            return arrayOfNulls(size)
        }

    }
}
