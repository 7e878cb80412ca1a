package utils

import com.sina.mail.core.SimpleMsgException
import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

@OptIn(ExperimentalContracts::class)
object CommonUtils {

    /**
     * Throws SimpleMsgException([msg]) when [value] is null or empty.
     */
    @JvmStatic
    fun checkNotEmpty(value: String?, msg: String) {
        contract { returns() implies (value != null) }
        if (value.isNullOrEmpty()) throw SimpleMsgException(msg)
    }

    @JvmStatic
    fun nullToEmpty(value: String?): String = value ?: ""

    @JvmStatic
    fun <T> wrapInList(item: T): List<T> = listOf(item)

    /**
     * [list] cut into consecutive lists of at most [size] items.
     */
    @JvmStatic
    fun <T> chunked(size: Int, list: List<T>): List<List<T>> = list.chunked(size)
}
