/*
 * Holds a message's seven boolean flags and packs them into an Int through toBitmask. Every flag
 * is a non-null Boolean, so each one contributes one definite bit.
 */
package ixnovik.pojo

import com.google.gson.annotations.SerializedName

class MailFlags(
    @SerializedName("att")
    val att: Boolean,

    @SerializedName("forward")
    val forward: Boolean,

    @SerializedName("important")
    val important: Boolean,

    @SerializedName("read")
    val read: Boolean,

    @SerializedName("reply")
    val reply: Boolean,

    @SerializedName("star")
    val star: Boolean,

    @SerializedName("system")
    val system: Boolean
) {
    /**
     * Bit layout: read 0, star 1, att 2, reply 3, forward 4, system 5, important 6. Example: only
     * read and star set gives 1 + 2 = 3. Because mask starts at 0 and only bits 0 to 6 are
     * touched, the result always lies in 0..127.
     */
    fun toBitmask(): Int {
        var mask = 0
        if (att) {
            mask = mask or (1 shl 2)
        } else {
            mask = mask and (1 shl 2).inv()
        }

        if (forward) {
            mask = mask or (1 shl 4)
        } else {
            mask = mask and (1 shl 4).inv()
        }

        if (read) {
            mask = mask or (1 shl 0)
        } else {
            mask = mask and (1 shl 0).inv()
        }

        if (reply) {
            mask = mask or (1 shl 3)
        } else {
            mask = mask and (1 shl 3).inv()
        }

        if (star) {
            mask = mask or (1 shl 1)
        } else {
            mask = mask and (1 shl 1).inv()
        }

        if (system) {
            mask = mask or (1 shl 5)
        } else {
            mask = mask and (1 shl 5).inv()
        }

        if (important) {
            mask = mask or (1 shl 6)
        } else {
            mask = mask and (1 shl 6).inv()
        }
        return mask
    }
}
