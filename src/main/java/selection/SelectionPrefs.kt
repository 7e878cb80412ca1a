package selection

import com.ypx.imagepicker.bean.ImageItem

/**
 * The gallery pickers' shared state: whether "compress" is checked, and the theme's primary
 * colour the picker's views take.
 */
object SelectionPrefs {
    var isCompress: Boolean = false
    var primaryColor: Int = 0
}

/**
 * Whether the selection holds an image (only images compress), and its size in bytes, the images
 * counted at their estimated compressed size when isCompress is set.
 */
fun Collection<ImageItem>.estimateSelectedSize(isCompress: Boolean): Pair<Boolean, Long> {
    var hasImage = false
    val total = fold(0L) { acc, item ->
        acc + if (item.isImage()) {
            hasImage = true
            if (isCompress) estimateCompressedSize(item.fileBytes) else item.fileBytes
        } else {
            item.fileBytes
        }
    }
    return hasImage to total
}

/** Below 100 KiB 0.9 of the size, below 500 KiB 0.22, else 0.1. */
fun estimateCompressedSize(originalSize: Long): Long {
    val rate = when {
        originalSize < 100 * 1024 -> 0.9
        originalSize < 500 * 1024 -> 0.22
        else -> 0.1
    }
    return (originalSize.toDouble() * rate).toLong()
}
