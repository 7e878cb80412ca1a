/*
 * Carries the permissions to request plus the icon, title and text shown while the system dialog
 * is open, and moves them between components as a Parcel.
 */
package com.sina.mail.lib.permission

import android.os.Parcel
import android.os.Parcelable
import java.util.Arrays

data class MultiPermissionsRequest(
    val permissions: Array<String>,
    val iconRes: Int,
    val title: String,
    val content: String
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Written by hand because a data class compares Array properties by reference; Arrays.equals
     * compares the names element by element and in order.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MultiPermissionsRequest

        if (!Arrays.equals(permissions, other.permissions)) return false
        if (iconRes != other.iconRes) return false
        if (title != other.title) return false
        if (content != other.content) return false

        return true
    }

    /**
     * Hashes the array contents so that it stays consistent with equals.
     */
    override fun hashCode(): Int {
        var result = Arrays.hashCode(permissions)
        result = 31 * result + iconRes
        result = 31 * result + title.hashCode()
        result = 31 * result + content.hashCode()
        return result
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeStringArray(permissions)
        out.writeInt(iconRes)
        out.writeString(title)
        out.writeString(content)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MultiPermissionsRequest> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<MultiPermissionsRequest> {

        /**
         * Reads the fields in the same order writeToParcel writes them; the !! assertions throw if
         * the array or a string comes back null.
         */
        override fun createFromParcel(p: Parcel): MultiPermissionsRequest = MultiPermissionsRequest(
            p.createStringArray()!!, p.readInt(), p.readString()!!, p.readString()!!
        )

        override fun newArray(size: Int): Array<MultiPermissionsRequest?> = arrayOfNulls(size)
    }
}
