package compress

import com.sina.mail.common.entity.MediaFile
import selection.estimateCompressedSize

/**
 * The composer's media pickers' "compress" option.
 */
object MediaCompressHelper {

    /**
     * Whether the selection holds an image (only images compress), and its size in bytes, the
     * images counted at their estimated compressed size when isCompress is set.
     */
    fun checkCompress(medias: Collection<MediaFile>, isCompress: Boolean): Pair<Boolean, Long> {
        var hasImage = false
        val total = medias.fold(0L) { acc, item ->
            acc + if (item is MediaFile.Image) {
                hasImage = true
                if (isCompress) estimateCompressedSize(item.size) else item.size
            } else {
                item.size
            }
        }
        return hasImage to total
    }
}
