package util

object CommonUtils {
    /**
     * The words of [text], split at white space, without empty ones.
     */
    @JvmStatic
    fun splitKeywords(text: String): List<String> = text.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
}
