/*
 * Produces a file name that does not clash with a given set of names by adding a "_(n)" counter
 * before the extension. The constructor loads those names into a TreeSet ordered by that counter.
 * generateUniqueName walks the set in this order and raises the counter each time a name starts
 * with the next candidate.
 */
package com.sina.mail.core.utils

import java.util.TreeSet
import java.util.regex.Pattern

class FilenameWrapper(set: Set<String>?) {

    /**
     * Matches only the digits of a "_(n)" at the end of a name, with at most one final extension
     * after it: 7 in "a_(7).txt".
     */
    private val numberPattern = Pattern.compile("(?<=_\\()\\d+(?=\\)(\\.[^.]*)?\$)")
    // Orders names by their "_(n)" counter; names without a counter sort before numbered ones.
    private val existingNames =
        TreeSet(Comparator { s1: String, s2: String ->
            val matcher1 = numberPattern.matcher(s1)
            val matcher2 = numberPattern.matcher(s2)
            val find1 = matcher1.find()
            val find2 = matcher2.find()
            if (find1 && find2) {
                val n1 = matcher1.group().toInt()
                val n2 = matcher2.group().toInt()
                if (n1 != n2) n1 - n2 else s1.compareTo(s2)
            } else if (find1) 1 else if (find2) -1 else s1.compareTo(s2)
        })

    init {
        if (!set.isNullOrEmpty()) {
            existingNames.addAll(set)
        }
    }

    fun generateUniqueName(filenameArg: String): String {
        var dedupName: String
        dedupName = filenameArg.replace("/", "_")
        var nameNoSuffix = dedupName.substringBeforeLast(".", dedupName)
        val dotIndex = dedupName.lastIndexOf(".")
        var suffixName = if (dotIndex == -1) "" else dedupName.substring(dotIndex)
        val nameNoSuffixBytesSize = nameNoSuffix.toByteArray().size
        var suffixNameBytesSize = suffixName.toByteArray().size
        // Names over 220 UTF-8 bytes are shortened: an extension over 188 bytes is dropped, and if
        // the name is still too long the base becomes the current time in milliseconds.
        if (nameNoSuffixBytesSize + suffixNameBytesSize > 220) {
            if (suffixNameBytesSize > 188) {
                suffixName = ""
                suffixNameBytesSize = 0
            }
            if (nameNoSuffixBytesSize + suffixNameBytesSize > 220) {
                nameNoSuffix = "${System.currentTimeMillis()}"
            }
            dedupName = nameNoSuffix + suffixName
        }
        // Example: with existing {"a.txt", "a_(1).txt"}, input "a.txt" matches the first name so i
        // becomes 1, then "a_(1).txt" matches so i becomes 2, giving "a_(2).txt"; the test is a
        // prefix match.
        var i = 0
        for (name in existingNames) {
            if (name.startsWith(if (i == 0) dedupName else "${nameNoSuffix}_($i)$suffixName")) i++
        }
        if (i != 0) {
            dedupName = "${nameNoSuffix}_($i)$suffixName"
        }
        return dedupName
    }


}
