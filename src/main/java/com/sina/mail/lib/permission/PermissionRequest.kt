/*
 * Holds one permission to request, with the icon, title and text for the explanation panel, and is
 * Parcelable in field order.
 */
package com.sina.mail.lib.permission

import android.os.Parcel
import android.os.Parcelable

data class PermissionRequest(
    val permission: String,
    val iconRes: Int,
    val title: String,
    val content: String
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(permission)
        out.writeInt(iconRes)
        out.writeString(title)
        out.writeString(content)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PermissionRequest> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<PermissionRequest> {

        /**
         * Reads in writeToParcel order; each !! throws if its string comes back null.
         */
        override fun createFromParcel(p: Parcel): PermissionRequest = PermissionRequest(
            p.readString()!!, p.readInt(), p.readString()!!, p.readString()!!
        )

        override fun newArray(size: Int): Array<PermissionRequest?> = arrayOfNulls(size)
    }
}
