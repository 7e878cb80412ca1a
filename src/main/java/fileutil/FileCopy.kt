package fileutil

import java.io.File

/**
 * Copies this file's bytes to [target], replacing what is there.
 */
fun File.copyFileTo(target: File) {
    copyTo(target, overwrite = true)
}
