package util

/**
 * Search keywords typed into a search field.
 */
object SMKeywords {

    /**
     * Splits the text at whitespace; an empty or blank text gives one empty keyword.
     */
    fun parse(text: String): List<String> = text.trim().split(Regex("\\s+"))
}
