/*
 * Gathers unrelated static helpers on the companion of a class that also serves as an OkHttp
 * CookieJar, one that stores no cookies and sends none. The helpers fall into a few groups. Text
 * and collection utilities. Stack-trace and indentation formatting. Image-picker checks:
 * checkPickItem returns a state code that getPickerTip turns into a message. A binary push-frame
 * parser: parseMessage reads fields through readByte, getVarIntLength, readVarInt, readUInt and
 * readString, and each of these throws PushMessageException on out-of-range input. HTTP push
 * parsing: parseHttpResponse hands each embedded XML entry to parsePushMessage. A character
 * lookup: toPinyin goes through getPinyinIndex and readPinyinEntry into packed tables. The only
 * mutable shared state is the two companion fields reflectMethod and appContext.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.util.Xml
import app.callback.Callback
import app.charset.CharsetHolder
import app.codec.MessageDecoder
import app.compat.SuppressionCompat
import app.io.Buffer
import app.log.LogEntry
import app.log.LogHolder
import app.log.LogSource
import app.packet.AuthPacket
import app.packet.ClickMsgPacket
import app.packet.CloseWaitPacket
import app.packet.ConnectPacket
import app.packet.HeartBeatPacket
import app.packet.HttpPushMsgPacket
import app.packet.LoginPacket
import app.packet.PushMsgPacket
import app.push.Packet
import app.push.log.AppLogger
import app.push.log.Logger2
import app.text.TextChecks
import ch.qos.logback.classic.spi.b_2
import ch.qos.logback.core.rolling.helper.f_2
import com.heytap.msp.push.mode.DataMessage
import com.heytap.msp.push.mode.MessageStat
import com.sina.mail.common.entity.MediaFile
import com.sina.mail.core.SimpleMsgException
import com.sina.mail.core.utils.HtmlCleaner
import com.sina.mail.lib.filepicker.R
import com.sina.push.spns.error.PushMessageException
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.PickerError
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig
import com.ypx.imagepicker.data.OnImagePickCompleteListener
import com.ypx.imagepicker.data.OnImagePickCompleteListener2
import com.ypx.imagepicker.presenter.IPickerPresenter
import java.io.EOFException
import java.io.StringReader
import java.lang.reflect.Method
import java.security.MessageDigest
import java.util.AbstractCollection
import java.util.Collections
import java.util.LinkedList
import java.util.regex.Pattern
import kotlin.reflect.KClass
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okio.SegmentedByteString
import org.json.JSONException
import org.json.JSONObject
import org.jsoup.nodes.Document
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Implements CookieJar with no storage, so any client using this jar neither keeps cookies from
 * responses nor attaches cookies to requests.
 */
class CommonUtils() : CookieJar
{
    // Secondary constructor that delegates to the no-argument one; the email argument is neither
    // stored nor read.
    constructor(email: String) : this()

    companion object
    {
        @JvmStatic
        fun StringBuilder.appendIndent(n: Int)
        {
            // Depends on INDENT_SPACES holding strings of length 1, 2, 4, 8, 16 and 32 in that
            // order, so entry i is 2^i spaces.
            val decimal = INDENT_SPACES
            var remaining = n
            // First emits whole 32-space blocks, then writes the remainder in binary using the
            // smaller entries. For n = 45: one 32-space block leaves 13, which is 8 + 4 + 1, so
            // entries 3, 2 and 0 are appended.
            while (remaining >= decimal[5].length)
            {
                append(decimal[5])
                remaining -= decimal[5].length
            }
            for (i in 4 downTo 0)
            {
                val value = 1 shl i
                if (remaining and value != 0)
                {
                    append(decimal[i])
                }
            }
        }

        // Frames shared with the enclosing trace are collapsed into a "common frames omitted" line.
        @JvmStatic
        fun appendStackTrace(list: LinkedList<String>, e: Throwable, enclosing: Array<StackTraceElement>?)
        {
            // Walks back from the end of both traces while frames are equal, so skip counts the
            // frames this trace shares with its enclosing trace. The shared frames are then
            // dropped from the printed list.
            val trace = e.stackTrace
            var skip = 0
            if (enclosing != null)
            {
                var last = trace.size - 1
                var lastEnclosing = enclosing.size - 1
                while (last >= 0 && lastEnclosing >= 0 && trace[last] == enclosing[lastEnclosing])
                {
                    skip++
                    last--
                    lastEnclosing--
                }
            }
            // Only nested causes get the "Caused by: " prefix. The top-level call passes a null
            // enclosing trace, so its header line has no prefix.
            val causedByText = if (enclosing == null) "" else "Caused by: "
            val exceptionName = causedByText + e::class.java.name
            val namePlusMessage = if (e.message == null) exceptionName else "$exceptionName: ${e.message}"
            list.add(namePlusMessage)
            for (index in 0 until trace.size - skip)
            {
                list.add("\tat ${trace[index]}")
            }
            if (skip != 0)
            {
                list.add("\t... $skip common frames omitted")
            }
            // Recurses once for each cause in the chain and passes this trace as the enclosing
            // one, so each cause is trimmed against its direct wrapper.
            e.cause?.let { appendStackTrace(list, it, trace) }
        }

        @JvmStatic
        fun startAll(first: BasePacket?)
        {
            // Walks a chain of packets, using each node's label as the link to the next node. For
            // groups it recurses into their children first; for tasks it calls start. The loop
            // ends when a label is null.
            var extra = first
            while (extra != null)
            {
                (extra as? PacketGroup)?.let { startAll(it.children) }
                (extra as? PacketTask)?.start()
                extra = extra.label as BasePacket?
            }
        }

        @JvmStatic
        fun appendValue(builder: StringBuilder, o: Any?, l: Callback?)
        {
            // A non-null callback always decides the text and wins over the type checks below. Its
            // result must be a CharSequence or null, or the cast throws.
            if (l != null)
            {
                val result = l.invoke(o)
                builder.append(result as CharSequence?)
            }
            else if (o is CharSequence)
            {
                builder.append(o)
            }
            else if (o is Char)
            {
                // A Char is appended as a single character, not through toString.
                builder.append(o)
            }
            else
            {
                // Null is appended as the literal text "null", because
                // StringBuilder.append(String?) writes that for a null reference.
                builder.append(o?.toString())
            }
        }

        @JvmStatic
        fun notifyPickFailed(listener: OnImagePickCompleteListener, errorType: Int)
        {
            // Only listeners of the extended interface get a failure callback. A plain
            // OnImagePickCompleteListener receives nothing.
            if (listener is OnImagePickCompleteListener2)
            {
                listener.onPickFailed(PickerError.valueOf(errorType))
            }
        }

        @JvmStatic
        fun Buffer.isPrintable(): Boolean
        {
            return try
            {
                // Copies at most the first 64 bytes into a scratch buffer, so the receiver is left
                // unread and its size is unchanged.
                val prefix = Buffer()
                val prefixByteCount = if (size > 64) 64L else size
                copyRange(prefix, 0L, prefixByteCount)
                // Checks at most 16 code points. A buffer that runs out first counts as printable,
                // and so does an empty buffer.
                repeat(16) {
                    if (prefix.exhausted())
                    {
                        return true
                    }
                    val codePoint = prefix.readCodePoint()
                    // Control characters fail the check unless they are whitespace, so tabs and
                    // newlines are allowed.
                    if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint))
                    {
                        return false
                    }
                }

                true
            }
            catch (_: EOFException)
            {
                // readCodePoint throws EOFException when a multi-byte UTF-8 sequence is cut off by
                // the 64-byte prefix; the buffer is then reported as not printable.
                false
            }
        }

        @JvmStatic
        fun String.simpleEmail(): String
        {
            return substringAfterLast("@", this)
        }

        @JvmStatic
        fun emptyListOf(): List<Nothing> = emptyList()

        @JvmStatic
        fun String?.defaultIfEmpty(defaultValue: String): String=
            if (this.isNullOrEmpty()) defaultValue else this

        @JvmStatic
        fun String?.emptyIfNull(): String = defaultIfEmpty("")

        @JvmStatic
        fun <T> List<T>.normalizedList(): List<T>
        {
            // Size 0 returns the shared empty list and size 1 returns an immutable singleton copy.
            // Larger lists come back as the same instance, so later changes to that list show
            // through.
            if (size == 0)
            {
                return emptyList()
            }
            else return if (size == 1) singletonList(get(0)) else this
        }

        @JvmStatic
        fun <T> singletonList(element: T): List<T> = Collections.singletonList(element)

        // asList wraps the vararg array without copying, so the result has a fixed size.
        @JvmStatic
        fun <T> listOfElements(vararg elements: T): List<T> = if (elements.size > 0) elements.asList() else emptyList()

        @JvmStatic
        fun <T> mutableArrayList(vararg elements: T): ArrayList<T>
        {
            // Always returns a new, growable ArrayList, even when there are no elements.
            return if (elements.size == 0) ArrayList() else ArrayList(elements.asList())
        }

        @JvmStatic
        fun <T> newArrayList(vararg elements: T): ArrayList<T>
        {
            return if (elements.size == 0) ArrayList() else ArrayList(elements.asList())
        }

        @JvmStatic
        fun <T> singletonSet(element: T): Set<T> = Collections.singleton(element)

        // Duplicate elements collapse into one. toSet keeps the order of first occurrence.
        @JvmStatic
        fun <T> setOfElements(vararg elements: T): Set<T> = if (elements.size > 0) elements.toSet() else emptySet()

        @JvmStatic
        fun Float.roundToIntStrict(): Int
        {
            // NaN is rejected with IllegalArgumentException, because Math.round would quietly turn
            // it into 0.
            require(!this.isNaN()) {
                "Cannot round NaN value."
            }

            // Math.round rounds halves toward positive infinity (2.5 becomes 3, -2.5 becomes -2)
            // and clamps values beyond the Int range to Int.MIN_VALUE or Int.MAX_VALUE.
            return Math.round(this)
        }

        @JvmStatic
        fun KClass<*>.toJavaClass(): Class<*>
        {
            return java
        }

        @JvmStatic
        fun KClass<*>.toWrapperClass(): Class<*>
        {
            val returnClass = toJavaClass()
            // Reference types are returned as they are. Primitive classes are matched by their
            // Java name ("int", "boolean" and so on) and mapped to their boxed class.
            return if (!returnClass.isPrimitive)
            {
                returnClass
            }
            else
            {
                when (returnClass.name)
                {
                    "int" -> Integer::class.java
                    "boolean" -> java.lang.Boolean::class.java
                    "float" -> java.lang.Float::class.java
                    "long" -> java.lang.Long::class.java
                    "double" -> java.lang.Double::class.java
                    "char" -> Character::class.java
                    "byte" -> java.lang.Byte::class.java
                    "void" -> java.lang.Void::class.java
                    "short" -> java.lang.Short::class.java
                    else -> returnClass
                }
            }
        }

        @JvmStatic
        fun List<Any?>.lastIndex(): Int
        {
            // Returns -1 for an empty list.
            return size - 1
        }

        @JvmStatic
        fun <T> splitList(chunkSize: Int, list: List<T>): List<List<T>>
        {
            // A list no longer than chunkSize is returned whole as the only chunk. An empty list
            // therefore gives one empty chunk, not an empty result.
            if (list.size <= chunkSize)
            {
                return singletonList(list)
            }
            // chunked throws IllegalArgumentException when chunkSize is not positive. This line is
            // only reached when the list is longer than chunkSize.
            return list.chunked(chunkSize)
        }

        @JvmStatic
        fun processInChunks(list: List<Any?>, transform: Callback): List<Any?>
        {
            // Up to 100 items go to transform in one call, and its result is returned as it is.
            // The callback must return a List, or the cast throws.
            if (list.size <= 100)
            {
                return transform.invoke(list) as List<Any?>
            }
            val result = ArrayList<Any?>()
            // For larger input, transform runs once per 100-item chunk and the results are
            // concatenated in order. 250 items give calls of 100, 100 and 50.
            for (chunk in list.chunked(100))
            {
                result.addAll(transform.invoke(chunk) as Collection<Any?>)
            }
            return result
        }

        @JvmStatic
        fun String.toMD5(): String?
        {
            val hexDigits = charArrayOf(
                    '0', '1', '2', '3', '4', '5', '6', '7',
                    '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
            )
            return try
            {
                val bytes = MessageDigest.getInstance("MD5").let {
                    val string = this
                    // toByteArray encodes as UTF-8, so the hash depends on that encoding and not
                    // on the platform default.
                    it.update(string.toByteArray())
                    it.digest()
                }
                val chars = CharArray(32)
                var k = 0
                // Turns each of the 16 digest bytes into two lowercase hex digits, high nibble
                // first. A byte of 0xA3 becomes "a3".
                for (i in 0 until 16)
                {
                    val btmp = bytes[i]
                    // The byte is sign-extended by toInt, so masking with 0xf after the shift
                    // keeps only the high nibble.
                    chars[k++] = hexDigits[btmp.toInt() ushr 4 and 0xf]
                    chars[k++] = hexDigits[btmp.toInt() and 0xf]
                }
                String(chars)
            }
            catch (ignored: Exception)
            {
                null
            }
        }

        @JvmStatic
        fun Long.spaceFormat(): String
        {
            // Treats the value as nanoseconds and picks µs, ms or s, rounding half away from zero.
            // For example, 999499 becomes "999 µs", 999500 becomes "1 ms", and 1500000 becomes "2
            // ms".
            return when
            {
                // Negative values subtract the half-unit before dividing, because integer division
                // truncates toward zero.
                this <= -999500000 -> "${(this - 500000000) / 1000000000} s "
                this <= -999500 -> "${(this - 500000) / 1000000} ms"
                this <= 0L -> "${(this - 500) / 1000} µs"
                this < 999500 -> "${(this + 500) / 1000} µs"
                this < 999500000 -> "${(this + 500000) / 1000000} ms"
                else -> "${(this + 500000000) / 1000000000} s "
            }.let { String.format("%6s", it) }
        }

        @JvmStatic
        fun checkRangeBounds(size: Int, fromIndex: Int, toIndex: Int)
        {
            // The checks run in this order, so a reversed range reports IllegalArgumentException
            // even when fromIndex is also negative. toIndex == size is allowed, since toIndex is
            // exclusive.
            if (fromIndex > toIndex)
            {
                throw IllegalArgumentException("fromIndex ($fromIndex) is greater than toIndex ($toIndex).")
            }
            else if (fromIndex < 0)
            {
                throw IndexOutOfBoundsException("fromIndex ($fromIndex) is less than zero.")
            }
            else if (toIndex > size)
            {
                throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
            }
        }

        @JvmStatic
        fun checkPickItem(pickerImageItem: ImageItem, selectConfig: BaseSelectConfig, selectedList: java.util.ArrayList<ImageItem>?, fromPreview: Boolean): Int
        {
            // Returns one of these state codes. 0 means selectable, 1 shielded, 2 at max count, 3
            // image-only conflict, 4 video-only conflict, 5 video too long, 6 video too short, and
            // 7 a second video in single-video mode. getPickerTip turns a code into text.
            var state = if (selectConfig.isShieldItem(pickerImageItem)) 1 else 0
            var normalState = state == 0
            if (pickerImageItem.isVideo())
            {
                // Video rules are only tried while the item is not shielded, and the first one
                // that matches wins. The single-type rule fires when the first selected item is an
                // image.
                if (normalState && selectConfig.isSinglePickImageOrVideoType() && selectedList != null && selectedList.size > 0 && selectedList[0] != null && !selectedList[0].isVideo())
                {
                    state = 3
                }
                else if (normalState && pickerImageItem.duration > selectConfig.getMaxVideoDuration())
                {
                    state = 5
                }
                else if (normalState && pickerImageItem.duration < selectConfig.getMinVideoDuration())
                {
                    state = 6
                }
                else if (normalState && selectConfig.isVideoSinglePick())
                {
                    var hasVideo = false
                    if (selectedList != null)
                    {
                        hasVideo = selectedList.any { it.isVideo() }
                    }
                    // Picking from the preview screen skips the one-video limit, so an item
                    // already chosen can still be toggled there.
                    if (hasVideo && !fromPreview)
                    {
                        state = 7
                    }
                }
            }
            else
            {
                // For an image, the video-first conflict is checked even when the item is
                // shielded, so state 4 replaces state 1.
                if (selectConfig.isSinglePickImageOrVideoType() && selectedList != null && selectedList.size > 0 && selectedList[0] != null && selectedList[0].isVideo())
                {
                    state = 4
                }
            }
            normalState = state == 0
            // The max-count check only applies when no other state was set and not from the
            // preview. It triggers once the selection holds getMaxCount items or more.
            return if (normalState && selectedList != null && selectedList.size > 0 && selectedList.size >= selectConfig.getMaxCount() && !fromPreview)
            {
                2
            }
            else
            {
                state
            }
        }

        @JvmStatic
        fun getPickerTip(activity: Context, state: Int, presenter: IPickerPresenter, config: BaseSelectConfig): String
        {
            // State 0 and any unknown code return an empty string.
            var tip = ""
            when (state)
            {
                1 ->
                {
                    tip = activity.getString(R.string.picker_str_tip_shield)
                }
                2 ->
                {
                    // For the max-count state the presenter shows its own message, and this method
                    // returns an empty tip.
                    presenter.overMaxCountTip(activity, config.getMaxCount())
                }
                3 ->
                {
                    tip = activity.getString(R.string.picker_str_tip_only_select_image)
                }
                4 ->
                {
                    tip = activity.getString(R.string.picker_str_tip_only_select_video)
                }
                5 ->
                {
                    // Duration messages append the formatted limit from the config to the base
                    // string.
                    tip = activity.getString(R.string.picker_str_str_video_over_max_duration) + config.getMaxVideoDurationFormat(activity)
                }
                6 ->
                {
                    tip = activity.getString(R.string.picker_str_tip_video_less_min_duration) + config.getMinVideoDurationFormat(activity)
                }
                7 ->
                {
                    tip = activity.getString(R.string.picker_str_tip_only_select_one_video)
                }
            }
            return tip
        }

        @JvmStatic
        fun toPinyin(c: Char): String
        {
            // Characters outside the range U+4E00 to U+9FA5, and those whose table index is not
            // positive, are returned as their own one-character string. U+3007 is handled on its
            // own and maps to "LING".
            return if (!(c in '\u4e00'..'\u9fa5' && getPinyinIndex(c) > 0 || '\u3007' == c)) c.toString()
            else if (c == '\u3007')
            {
                "LING"
            }
            else f_2.c[getPinyinIndex(c)]
        }

        @JvmStatic
        fun getPinyinIndex(c: Char): Int

        {
            // The result is the offset from the start of the range checked in toPinyin, so U+4E00
            // gives 0 and U+4E01 gives 1.
            val index = c.code - 19968
            return when
            {
                // The offsets are split across three pairs of tables, 7000 entries each. Each
                // later block subtracts its base, so offset 7005 reads entry 5 of the second pair.
                index in 0 until 7000 ->
                {
                    readPinyinEntry(AppLogger.flagsBlock0, AppLogger.codesBlock0, index).toInt()
                }
                index in 7000 until 14000 ->
                {
                    readPinyinEntry(Logger2.flagsBlock1, Logger2.codesBlock1, index - 7000).toInt()
                }
                else ->
                {
                    // Offsets of 14000 and up all go to the third pair of tables. This method does
                    // not check an upper bound; the array access does.
                    readPinyinEntry(b_2.j, b_2.k, index - 14000).toInt()
                }
            }
        }

        // The low 8 bits come from codes, the 9th bit from the packed flag bits.
        @JvmStatic
        fun readPinyinEntry(flags: ByteArray, codes: ByteArray, index: Int): Short
        {
            // Each flags byte covers eight entries. Index 13 reads codes[13] and tests flags[1]
            // against the mask f_2.b[5].
            val byteIndex = index / 8
            val bitIndex = index % 8
            // Masking with 0xff reads the code byte as unsigned, so the value before the flag bit
            // is 0 to 255.
            var result = (codes[index].toInt() and 0xff).toShort()
            if (flags[byteIndex].toInt() and f_2.b[bitIndex].toInt() != 0)
            {
                result = (result.toInt() or 0x100).toShort()
            }
            return result
        }

        // Value of a width pattern among all patterns with the same element count and total width.
        @JvmStatic
        fun combinationValue(widths: IntArray, maxWidth: Int, noNarrow: Boolean): Int
        {
            // total starts as the sum of all widths. After each element it shrinks by that
            // element's width, so it always holds the width still to be placed.
            var total = 0
            for (width in widths)
            {
                total += width
            }
            val count = widths.size
            var value = 0
            var narrowMask = 0
            // The last element is never iterated, because its width follows from the total once
            // the others are fixed.
            for (bar in 0 until count - 1)
            {
                val barBit = 1 shl bar
                // Sets this element's bit while its candidate width is 1, and clears it after the
                // first inner pass. After this element is done, the bit stays set only if its
                // actual width was 1.
                narrowMask = narrowMask or barBit
                var width = 1
                // Counts every pattern in which this element is narrower than its actual width,
                // given the widths already fixed for earlier elements. Those counts add up to the
                // pattern's rank.
                while (width < widths[bar])
                {
                    val remaining = total - width
                    val left = count - bar
                    // combinations(remaining - 1, left - 2) counts the ways to split the remaining
                    // width among the remaining elements, each at least 1 wide.
                    var subValue = combinations(remaining - 1, left - 2)
                    // Under noNarrow, when no element so far is width 1, the extra term is
                    // subtracted, provided the remaining width allows every remaining element to
                    // be at least 2 wide.
                    if (noNarrow && narrowMask == 0 && remaining - (left - 1) >= left - 1)
                    {
                        subValue -= combinations(remaining - left, left - 2)
                    }
                    if (left - 1 > 1)
                    {
                        var lessValue = 0
                        // Removes the splits in which one of the remaining elements would be wider
                        // than maxWidth. Each forbidden width is counted once for each element
                        // position that could hold it.
                        var widest = remaining - (left - 2)
                        while (widest > maxWidth)
                        {
                            lessValue += combinations(remaining - widest - 1, left - 3)
                            widest--
                        }
                        subValue -= (count - 1 - bar) * lessValue
                    }
                    else if (remaining > maxWidth)
                    {
                        subValue--
                    }
                    value += subValue
                    width++
                    narrowMask = narrowMask and barBit.inv()
                }
                // When the inner loop ends, width equals the element's actual width, so this
                // subtracts the width that has now been placed.
                total -= width
            }
            return value
        }

        // Binomial coefficient n over r.
        @JvmStatic
        fun combinations(n: Int, r: Int): Int
        {
            var smaller = n - r
            var larger = r
            // Uses the symmetry C(n, r) = C(n, n - r). larger becomes the stop point for the
            // factors, so the loop multiplies only the fewest factors needed.
            if (smaller > larger)
            {
                val swap = smaller
                smaller = larger
                larger = swap
            }
            var result = 1
            var divisor = 1
            var factor = n
            // Multiplies and divides in turn, which keeps the partial values small. For C(5, 2):
            // smaller is 2 and larger is 3; 5 / 1 = 5, then 5 * 4 / 2 = 10, and the loop stops at
            // 3.
            while (factor > larger)
            {
                result *= factor
                if (divisor <= smaller)
                {
                    result /= divisor
                    divisor++
                }
                factor--
            }
            // Finishes any divisions still due once the multiplications end. Each division is
            // exact, because a product of consecutive integers is divisible by the factorial of
            // its length.
            while (divisor <= smaller)
            {
                result /= divisor
                divisor++
            }
            return result
        }

        // The two high bits of the first byte hold the length of the field minus one.
        @JvmStatic
        fun getVarIntLength(data: ByteArray, pos: Int): Int
        {
            // The length read here is 1 to 4 bytes. For a first byte of 0x41, the top bits are 01,
            // so the length is 2.
            return ((readByte(data, pos) and 0xC0) shr 6 and 3) + 1
        }

        private fun readByte(data: ByteArray, pos: Int): Int
        {
            // This is the shared bounds check for all frame reads. Any index outside the array
            // becomes a PushMessageException rather than an ArrayIndexOutOfBoundsException.
            if (pos < 0 || pos >= data.size)
            {
                throw PushMessageException("BinMessageParser.getStringData: server data error")
            }
            // Returns the signed byte value, so callers mask it as needed.
            return data[pos].toInt()
        }

        @JvmStatic
        fun readVarInt(data: ByteArray, pos: Int, length: Int): Int
        {
            // Reads length bytes big-endian; the first byte contributes only its low six bits,
            // because the top two bits hold the length. Bytes 0x41 0x02 decode to (0x01 shl 8) or
            // 0x02 = 258.
            var value = 0
            for (i in 0 until length)
            {
                if (i == 0)
                {
                    value = readByte(data, pos) and 0x3F
                    continue
                }
                value = (value shl 8) or (readByte(data, pos + i) and 0xFF)
            }
            return value
        }

        @JvmStatic
        fun readUInt(data: ByteArray, pos: Int, length: Int): Int
        {
            // Caps a read at 102400 bytes, then checks that the whole range [pos, pos + length)
            // lies inside data. The check is written as length > data.size - pos so the sum cannot
            // overflow.
            if (length > 102400)
            {
                throw PushMessageException("BinMessageParser.getStringData:read length overflow")
            }
            else if (pos < 0 || length < 0 || pos > data.size || length > data.size - pos)
            {
                throw PushMessageException("BinMessageParser.getStringData: server data error")
            }
            else
            {
                val hex = ByteArray(length)
                System.arraycopy(data, pos, hex, 0, length)
                var value = 0
                val where = length - 1
                // Builds a big-endian unsigned value. For the bytes 0x01 0x02 with length 2, the
                // result is 0x0102 = 258. Lengths above 4 shift bytes out of the Int.
                for (i in 0 .. where)
                {
                    val pow = where - i
                    value += (hex[i].toInt() and 0xFF shl pow * 8)
                }
                return value
            }
        }

        @JvmStatic
        fun readString(data: ByteArray, pos: Int, length: Int): String
        {
            // Applies the same size cap and range checks as readUInt before copying.
            if (length > 102400)
            {
                throw PushMessageException("BinMessageParser.getStringData:read length overflow")
            }
            else if (pos < 0 || length < 0 || pos > data.size || length > data.size - pos)
            {
                throw PushMessageException("BinMessageParser.getStringData: server data error")
            }
            else
            {
                val hex = ByteArray(length)
                System.arraycopy(data, pos, hex, 0, length)
                // String(ByteArray) decodes with the platform default charset, which is UTF-8 on
                // Android.
                return String(hex)
            }
        }

        @JvmStatic
        fun parsePushMessage(xml: String): PushMsgPacket?
        {
            // The packet is created on the START_DOCUMENT event. If the parser never reports that
            // event, the result stays null, and a later tag would make the !! throw.
            var packet: PushMsgPacket? = null
            val factory = Xml.newPullParser()
            try
            {
                factory.setInput(StringReader(xml))
                // Pulls events until END_DOCUMENT. nextText moves the parser to the matching end
                // tag, and the next call to next() continues from there.
                for (eventType in generateSequence(factory.eventType, { factory.next() }).takeWhile { it != XmlPullParser.END_DOCUMENT })
                {
                    when (eventType)
                    {
                        XmlPullParser.START_DOCUMENT ->
                        {
                            packet = PushMsgPacket()
                        }
                        XmlPullParser.START_TAG ->
                        {
                            // Tag names are compared case-sensitively. "connid" and any other tag
                            // are ignored.
                            if (!"connid".equals(factory.name))
                            {
                                if ("Msgid".equals(factory.name))
                                {
                                    packet!!.msgId = factory.nextText()
                                }
                                else if ("FeedBack".equals(factory.name))
                                {
                                    // A FeedBack value that is not an integer throws
                                    // NumberFormatException. That exception is not caught here, so
                                    // it is not wrapped as PushMessageException.
                                    packet!!.feedBack = factory.nextText().toInt()
                                }
                                else if ("MsgData".equals(factory.name))
                                {
                                    packet!!.msgData = factory.nextText()
                                }
                            }
                        }
                    }
                }
            }
            catch (e: XmlPullParserException)
            {
                // XML errors are rethrown as PushMessageException, as the text of the original
                // exception, without the original as cause.
                throw PushMessageException(e.toString())
            }

            return packet
        }

        @JvmStatic
        fun parseHttpResponse(data: String): HttpPushMsgPacket
        {
            Logger2.info("HttpMessageParser -> parser :$data")
            val packet = HttpPushMsgPacket()
            try
            {
                val obj = JSONObject(data)
                val decoder = MessageDecoder()
                // getJSONObject and getString throw JSONException when the key is missing. A reply
                // without "response" or "data" therefore fails as a whole, through the
                // PushMessageException below.
                obj.getJSONObject("response")?.let {
                    if (!it.isNull("code"))
                    {
                        packet.code = it.getInt("code")
                    }
                    if (!it.isNull("msg"))
                    {
                        packet.msg = it.getString("msg")
                    }
                    if (!it.isNull("dext"))
                    {
                        packet.dext = it.getString("dext")
                    }
                }
                val messageData = obj.getString("data")
                // When the "data" text is empty, only the response fields are filled.
                if (!TextUtils.isEmpty(messageData) && messageData.isNotEmpty())
                {
                    Logger2.info("HttpMessageParser -> parser -> data :$messageData")
                    // A decode failure is printed and turns into null, so the packet keeps just
                    // the response fields and no result or messages.
                    val des_data = try
                    {
                        decoder.decode(messageData)
                    }
                    catch (e: Exception)
                    {
                        e.printStackTrace()
                        null
                    }
                    Logger2.info("HttpMessageParser -> parser : des decode data :$des_data")
                    des_data?.let {decodedData ->
                        JSONObject(decodedData).let {
                            if (!it.isNull("Result"))
                            {
                                packet.setResult(it.getInt("Result"))
                            }
                            if (!it.isNull("ConnectType"))
                            {
                                packet.connectType = it.getInt("ConnectType")
                            }
                            if (!it.isNull("ReconnectWait"))
                            {
                                packet.reconnectWait = it.getInt("ReconnectWait")
                            }
                            if (!it.isNull("MessageCount"))
                            {
                                packet.messageCount = it.getInt("MessageCount")
                            }
                            if (!it.isNull("Aid"))
                            {
                                packet.aid = it.getString("Aid")
                            }
                            // The "Msg" array is read only when MessageCount is positive. Each
                            // entry is an XML string parsed by parsePushMessage, and entries that
                            // give null are skipped.
                            if (packet.messageCount > 0)
                            {
                                val messageArray = it.getJSONArray("Msg")
                                val length = messageArray.length()
                                if (length > 0)
                                {
                                    for (i in 0 until length)
                                    {
                                        val subXml = messageArray.getString(i)
                                        val pushMessage = parsePushMessage(subXml)
                                        if (pushMessage != null)
                                        {
                                            packet.messages.add(pushMessage)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            catch (e: JSONException)
            {
                throw PushMessageException(e.toString())
            }
            return packet
        }

        @JvmStatic
        fun isEmail(text: String): Boolean
        {
            return Pattern.compile(".+@.+\\..+").matcher(text).matches()
        }

        @JvmStatic
        fun createAppSettingsIntent(context: Context): Intent
        {
            val intent = Intent()
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            // The "package:" URI tells the settings screen which app's details page to open.
            val uri: Uri = Uri.parse("package:" + context.applicationContext.packageName)
            intent.data = uri
            return intent
        }

        @JvmStatic
        fun decodeUtf8(byteArray: ByteArray?): String?
        {
            // A null input gives null instead of an empty string.
            return byteArray?.let {
                String(it, CharsetHolder.utf8)
            }
        }

        @JvmStatic
        fun estimateCompressedSize(originalSize: Long): Long
        {
            // Estimates with a rate by size band. Under 100 KiB uses 0.9, 100 KiB up to 500 KiB
            // uses 0.22, and the rest uses 0.1. So 204800 bytes gives 45056, and 1000 bytes gives
            // 900. Negative sizes fall in the first band.
            val rate = when
            {
                originalSize < 100 * 1024 -> 0.9
                originalSize in 100 * 1024 until 500 * 1024 -> 0.22
                else -> 0.1
            }
            return (originalSize.toDouble() * rate).toLong()
        }

        @JvmStatic
        fun sumFileBytes(fileBeans: Collection<ImageItem>, isShowImageSize: Boolean): Pair<Boolean, Long>
        {
            var hasImageItem = false
            // Images count at their estimated compressed size only when isShowImageSize is set;
            // all other items count at their full byte size. The Boolean in the result tells
            // whether any image was seen.
            val totalSize = fileBeans.fold(0L) { acc, item ->
                acc + if (item.isImage())
                {
                    hasImageItem = true
                    if (isShowImageSize) estimateCompressedSize(item.fileBytes) else item.fileBytes
                }
                else
                {
                    item.fileBytes
                }
            }
            return hasImageItem to totalSize
        }

        @JvmStatic
        fun sumMediaFileBytes(fileBeans: AbstractCollection<MediaFile>, isShowImageSize: Boolean): Pair<Boolean, Long>
        {
            var hasImageItem = false
            // Matches sumFileBytes but for MediaFile, where the image case is the MediaFile.Image
            // subtype and size comes from its size field.
            val totalSize = fileBeans.fold(0L) { acc, item ->
                acc + if (item is MediaFile.Image)
                {
                    hasImageItem = true
                    if (isShowImageSize) estimateCompressedSize(item.size) else item.size
                }
                else
                {
                    item.size
                }
            }
            return hasImageItem to totalSize
        }

        @JvmStatic
        fun throwCountOverflow(): Nothing = throw ArithmeticException("Count overflow has happened.")

        @JvmStatic
        fun throwIndexOverflow(): Nothing = throw ArithmeticException("Index overflow has happened.")

        @JvmStatic
        @Throws(SimpleMsgException::class)
        fun String?.requireNonEmpty(
                msg: String,
        )
        {
            // Null and "" both throw SimpleMsgException with msg. Whitespace-only text passes.
            if (this != null)
            {
                if (isNotEmpty())
                {
                    return
                }
            }
            throw SimpleMsgException(msg)
        }

        @JvmStatic
        fun CharSequence?.requireNotBlank(lazyMessage: String, vararg args: Any?)
        {
            // Null gives NullPointerException and blank text gives IllegalArgumentException. Both
            // use the same message, built by String.format only when a check fails.
            if (this == null)
            {
                throw NullPointerException(String.format(lazyMessage, *args))
            }
            if (TextChecks.isBlank(this))
            {
                throw IllegalArgumentException(String.format(lazyMessage, *args))
            }
        }

        @JvmStatic
        fun cleanHtml(html: String?, withSummary: Boolean): Pair<String, String>
        {
            var summary = ""
            // Null or empty input gives two empty strings, and so does HTML that HtmlCleaner
            // cannot parse.
            if (html.isNullOrEmpty())
            {
                return Pair("", "")
            }
            val document: Document = HtmlCleaner.parse(html) ?: return Pair("", "")
            // Removes contenteditable from every element that has it, so the returned markup is no
            // longer editable when shown.
            for (element in document.getElementsByAttribute("contenteditable"))
            {
                element?.removeAttr("contenteditable")
            }
            if (withSummary)
            {
                // The summary is the first 200 characters of the document's plain text, or the
                // whole text when shorter. It stays empty when withSummary is false.
                val text = document.text()
                val end = Math.min(200, text.length)
                summary = text.substring(0, end)
            }
            val bodyHtml = document.body().html()
            // Returns the body's inner HTML with a leading "<body>" and a trailing "</body>"
            // removed if present, paired with the summary.
            return Pair(bodyHtml.removePrefix("<body>").removeSuffix("</body>"), summary)
        }

        @JvmStatic
        fun logDebug(tag: String, message: String)
        {
            Log.d(tag.buildTag(), message, null)
        }

        // An empty tag gives the bare prefix. Any other tag is put in brackets after it.
        @JvmStatic
        fun String.buildTag(): String = if (isNotEmpty()) "SMPush[$this]" else "SMPush"

        @JvmStatic
        fun logInfo(message: String) = logInfoTagged("", message = message, throwable = null)

        @JvmStatic
        fun logInfoTagged(tag: String, message: String, throwable: Throwable?)
        {
            Log.i(tag.buildTag(), message, throwable)
        }

        @JvmStatic
        fun logSecurityInfo(message: String, description: String)
        {
            Log.i("SecurityComp10200303: $message", description)
        }

        @JvmStatic
        fun logErrorTagged(tag: String, message: String, throwable: Throwable?)
        {
            Log.e(tag.buildTag(), message, throwable)
        }

        @JvmStatic
        fun logSecurityError(message: String, description: String)
        {
            Log.e("SecurityComp10200303: $message", description)
        }

        @JvmStatic
        fun addSuppressedException(cause: Throwable, exception: Throwable)
        {
            // The same throwable is never added as its own suppressed exception;
            // Throwable.addSuppressed throws IllegalArgumentException on self-suppression.
            if (cause !== exception)
            {
                SuppressionCompat.strategy.addSuppressed(cause, exception)
            }
        }

        @JvmStatic
        fun reportMessageStat(context: Context, eventId: String, message: DataMessage?)
        {
            // Sends a list holding exactly one stat. With no message, only the package name and
            // event id are recorded; otherwise the message's type, ids and extras are copied in.
            val list = ArrayList<MessageStat>()
            val packageName = context.packageName
            list.add(
                if (message == null) MessageStat(packageName, eventId)
                else MessageStat(message.getMessageType(), packageName, message.getGlobalId(), message.getTaskID(), eventId,
                        null, message.getStatisticsExtra(), message.getDataExtra())
            )
            Logger2.statisticMessage(context, list)
        }

        @JvmStatic
        fun highlightText(matchTextColor: Int, text: String, highlightText: String): CharSequence
        {
            // An empty or missing highlight returns the original String unchanged, with no span.
            if (highlightText.isEmpty())
            {
                return text
            }
            // Only the first match is colored, and matching is case-sensitive.
            val indexByChar = text.indexOf(highlightText)
            if (indexByChar < 0)
            {
                return text
            }
            val spannableString = SpannableStringBuilder()
            spannableString.append(text)
            spannableString.setSpan(ForegroundColorSpan(matchTextColor), indexByChar, indexByChar + highlightText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return spannableString
        }

        @JvmStatic
        fun logFine(packed: LogEntry, type: LogSource, name: String)
        {
           // The name is padded on the right to 22 characters so that the entry text lines up in
           // columns.
           LogHolder.logger.fine("${type.name} ${String.format("%-22s", name)}: ${packed.text}")
        }

        @JvmStatic
        fun parseMessage(packet: Packet): BasePacket?
        {
            // The command byte sits right after the size field, which occupies sizeLength bytes.
            val bodyOffset = packet.sizeLength + 1
            val data = packet.data
            val command = readByte(data, bodyOffset)
            // The body is the trailing dataLength bytes of the frame.
            val packetData: ByteArray? = if (packet.dataLength < 0 || data.size - packet.dataLength < 4) null else ByteArray(packet.dataLength).also { System.arraycopy(data, data.size - packet.dataLength, it, 0, packet.dataLength) }
            return when (command)
            {
                0x0b ->
                {
                    val connectResult = ConnectPacket()
                    connectResult.label = "ConnectResult"
                    var offset = 0
                    // The connect result lays out three single bytes (result, needAuth, close),
                    // then a length-prefixed server IP and a 2-byte port. offset moves forward in
                    // exactly that order.
                    connectResult.setResult(readByte(packetData!!, offset++))
                    connectResult.needAuth = readByte(packetData, offset++)
                    connectResult.close = readByte(packetData, offset++)
                    // getVarIntLength and readVarInt both read the same first byte: one for the
                    // prefix size, the other for the value. offset moves only past the prefix
                    // before the string is read.
                    val uriLen = getVarIntLength(packetData, offset)
                    val stringLen = readVarInt(packetData, offset, uriLen)
                    offset += uriLen
                    connectResult.serverIp = readString(packetData, offset, stringLen)
                    offset += stringLen
                    connectResult.serverPort = readUInt(packetData, offset, 2)
                    connectResult
                }
                0x0d ->
                {
                    val authResult = AuthPacket()
                    authResult.label = "AuthResult"
                    var offset = 0
                    // The auth result lays out a result byte, a length-prefixed aid, a close byte,
                    // a length-prefixed gateway IP and a 2-byte gateway port.
                    authResult.setResult(readByte(packetData!!, offset++))
                    val aidLen = getVarIntLength(packetData, offset)
                    val aidStringLen = readVarInt(packetData, offset, aidLen)
                    offset += aidLen
                    authResult.aid = readString(packetData, offset, aidStringLen)
                    offset += aidStringLen
                    authResult.close = readByte(packetData, offset++)
                    val host = getVarIntLength(packetData, offset)
                    val gateHostLen = readVarInt(packetData, offset, host)
                    offset += host
                    authResult.gatewayIp = readString(packetData, offset, gateHostLen)
                    offset += gateHostLen
                    authResult.gatewayPort = readUInt(packetData, offset, 2)
                    authResult
                }
                0x11 ->
                {
                    val heartBeat = HeartBeatPacket()
                    heartBeat.label = "HeartBeat"
                    val beat = 0
                    // The heartbeat body is one 2-byte big-endian interval read from the start.
                    heartBeat.heartBeatTime = readUInt(packetData!!, beat, 2)
                    heartBeat
                }
                0x17 ->
                {
                    val clickResult = ClickMsgPacket()
                    clickResult.label = "ClickResult"
                    var offset = 0
                    val clickMsgID = getVarIntLength(packetData!!, offset)
                    val clickMsgIdLen = readVarInt(packetData, offset, clickMsgID)
                    offset += clickMsgID
                    clickResult.msgId = readString(packetData, offset, clickMsgIdLen)
                    // The click result's status is taken from the last body byte, not from the
                    // position after the message id.
                    clickResult.setResult(readByte(packetData, packetData.size - 1))
                    clickResult
                }
                0x13 ->
                {
                    val pushMsg = PushMsgPacket()
                    pushMsg.label = "PushMsg"
                    var offset = 0
                    val msgId = getVarIntLength(packetData!!, offset)
                    val msgIdLen = readVarInt(packetData, offset, msgId)
                    offset += msgId
                    pushMsg.msgId = readString(packetData, offset, msgIdLen)
                    offset += msgIdLen
                    val msgData = getVarIntLength(packetData, offset)
                    val msgDataLen = readVarInt(packetData, offset, msgData)
                    offset += msgData
                    pushMsg.msgData = readString(packetData, offset, msgDataLen)
                    // As with click results, feedBack is the last body byte, after the
                    // length-prefixed id and data strings.
                    pushMsg.feedBack = readByte(packetData, packetData.size - 1)
                    pushMsg
                }
                0x0f ->
                {
                    val loginResult = LoginPacket()
                    loginResult.label = "LoginResult"
                    val offset = 0
                    // The login result carries only a leading result byte.
                    loginResult.setResult(readByte(packetData!!, offset))
                    loginResult
                }
                0x14 ->
                {
                    val closeWait = CloseWaitPacket()
                    closeWait.label = "Disconnect"
                    var waitTime = 0
                    // The disconnect body is a 1-byte reason, then a 2-byte close wait, then a
                    // 2-byte reconnect wait, 5 bytes in all.
                    closeWait.reason = readUInt(packetData!!, waitTime, 1)
                    waitTime++
                    closeWait.closeWait = readUInt(packetData, waitTime, 2)
                    waitTime += 2
                    closeWait.reconnectWait = readUInt(packetData, waitTime, 2)
                    closeWait
                }
                else ->
                {
                    null
                }
            }
        }

        // Binary search over the segment directory for the segment holding pos.
        @JvmStatic
        @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
        fun segmentForByte(segment: SegmentedByteString, pos: Int): Int
        {
            // The first half of the directory holds the running end offset of each segment, so the
            // search covers only indexes 0 to segments.size - 1.
            val directory = segment.directory
            // Searches for pos + 1, because each entry is an exclusive end. With entries [10, 25],
            // pos 9 finds 10 exactly at index 0, so bytes 0 to 9 are in segment 0.
            val s: Int = pos + 1
            var x: Int
            var y = 0
            var z: Int = segment.segments.size - 1
            while (true)
            {
                if (y <= z)
                {
                    val guess = z + y ushr 1
                    val compareValue = directory[guess].compareTo(s)
                    if (compareValue < 0)
                    {
                        y = guess + 1
                        continue
                    }
                    if (compareValue > 0)
                    {
                        z = guess - 1
                        continue
                    }
                    x = guess
                }
                else
                {
                    // When there is no exact match, this encodes the insertion point, which is the
                    // first segment whose end exceeds pos + 1. With [10, 25], pos 10 ends with y =
                    // 1, and inverting x returns 1.
                    x = -y - 1
                }
                return if (x >= 0) x else x.inv()
            }
        }

        @JvmField
        val INDENT_SPACES = arrayOf(
            " ",
            "  ",
            "    ",
            "        ",
            "                ",
            "                                ",
        )

        @JvmField
        var reflectMethod: Method? = null

        @JvmField
        var appContext: Context? = null

    }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie>
    {
        // Requests get no cookies from this jar.
        return emptyList()
    }
}
