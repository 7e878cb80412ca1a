package com.sina.mail.enterprise.util

import java.io.File

/**
 * This file when nothing is at its path, else the first free "name(n).ext" beside it.
 */
fun File.getUniqueFile(): File {
    if (!exists()) return this
    val base = nameWithoutExtension
    val ext = if (extension.isEmpty()) "" else ".$extension"
    var n = 1
    while (true) {
        val candidate = File(parentFile, "$base($n)$ext")
        if (!candidate.exists()) return candidate
        n++
    }
}
