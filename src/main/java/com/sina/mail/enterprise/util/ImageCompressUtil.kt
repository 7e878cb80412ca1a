/*
 * Downscales large images to JPEG at quality 85, either into a cached sibling file or in place
 * over the original. Both paths decode bounds only, get a sample size from calculateSampleSize,
 * and skip the work when it is 1 or less. Output is written to a temporary sibling and then
 * renamed, so a failed write never replaces the target. Errors are printed, and the original is
 * left as it was.
 */
package com.sina.mail.enterprise.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.util.Size
import android.view.WindowManager
import com.sina.mail.base.util.DisplayUtils
import com.sina.mail.core.MailCore
import java.io.File
import java.io.FileOutputStream
import kotlin.math.min
import kotlin.math.roundToInt

object ImageCompressUtil {

    /**
     * An existing <name>.composeWriteTemp is returned as is, without checking it against the
     * current original. Otherwise the original is returned when no downscaling is needed or
     * decoding fails.
     */
    fun getCompressedFile(absolutePath: String): File {

        val orig = File(absolutePath)

        val temp = File(orig.parentFile, orig.name + suffixTemp)
        if (temp.exists()) {
            return temp
        }

        var fos: FileOutputStream? = null
        try {
            val options = BitmapFactory.Options()
                .apply {
                    inPreferredConfig = Bitmap.Config.RGB_565
                    inJustDecodeBounds = true //只解析图片边沿，获取宽高
                }
            BitmapFactory.decodeFile(absolutePath, options)
            // Calculate inSampleSize
            options.inSampleSize = calculateSampleSize(options)
            if (options.inSampleSize <= 1) {
                return orig
            }

            // need to be compressed

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false
            val bm = BitmapFactory.decodeFile(absolutePath, options) ?: return orig

            // Writes to .composeTemp and renames it to .composeWriteTemp, so the cached name
            // appears only after a complete write. A leftover .composeTemp from an earlier attempt
            // is deleted first.
            val tempTemp = File(orig.parentFile, orig.name + suffixTempTemp)
            if (tempTemp.exists()) {
                tempTemp.delete()
            }

            fos = FileOutputStream(tempTemp)
            bm.compress(Bitmap.CompressFormat.JPEG, 85, fos)
            fos.flush()
            tempTemp.renameTo(temp)

        } catch (ignore: Throwable) {
            ignore.printStackTrace()
            return orig
        } finally {
            if (fos != null) {
                try {
                    fos.close()
                } catch (_: Throwable) {
                }
            }
        }

        return temp
    }


    /**
     * Replaces the file at filePath with a downscaled JPEG by writing a .composeOriginTemp sibling
     * and renaming it over the original. The file keeps its name even if it was not a JPEG before.
     */
    fun compressInPlace(filePath: String) {
        var fos: FileOutputStream? = null
        try {
            val options = BitmapFactory.Options()
                .apply {
                    inPreferredConfig = Bitmap.Config.RGB_565
                    inJustDecodeBounds = true //只解析图片边沿，获取宽高
                }
            BitmapFactory.decodeFile(filePath, options)

            if (calculateSampleSize(options) <= 1) {
                return
            }

            val orig = File(filePath)
            val tempOrig = File(orig.parentFile, orig.name + suffixOrigTemp)
            if (tempOrig.exists()) {
                tempOrig.delete()
            }

            // loadScaledBitmap decodes the bounds again and recomputes the same sample size.
            val bm = loadScaledBitmap(filePath) ?: return

            fos = FileOutputStream(tempOrig)
            bm.compress(Bitmap.CompressFormat.JPEG, 85, fos)
            fos.flush()
            tempOrig.renameTo(orig)

        } catch (ignore: Throwable) {
            ignore.printStackTrace()
        } finally {
            try {
                fos?.close()
            }catch (ignore: Throwable){

            }
        }

    }

    private const val suffixTempTemp = ".composeTemp"
    private const val suffixTemp = ".composeWriteTemp"
    private const val suffixOrigTemp = ".composeOriginTemp"
    /**
     * Targets the screen width, cached in DisplayUtils.size on first use, and a fixed height of
     * 1920. It returns the smaller of the two rounded ratios. Example: a 4000x3000 image on a
     * 1080-wide screen gives round(3000/1920)=2 and round(4000/1080)=4, so the result is 2.
     * Rounding can also give 1 or 0, for example 2000x500 gives min(4, 0)=0, and callers treat
     * that as nothing to compress.
     */
    fun calculateSampleSize(options: BitmapFactory.Options): Int {
        // Raw height and width of image
        var inSampleSize = 1
        val ctx: Context = MailCore.application
        var size = DisplayUtils.size
        if (size == null) {
            val point = Point()
            val wm = ctx.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            wm.defaultDisplay.getSize(point)
            size = Size(point.x, point.y)
            DisplayUtils.size = size
        }
        val reqWidth: Int = size.width
        val reqHeight = 1920
        // If the bounds decode failed, both values are -1, so the result stays 1 and callers
        // return early.
        val outHeight = options.outHeight
        val outWidth = options.outWidth
        if (outHeight > reqHeight || outWidth > reqWidth) {
            val sampleRatioH = (outHeight * 1f / reqHeight).roundToInt()
            val sampleRatioW = (outWidth * 1f / reqWidth).roundToInt()
            inSampleSize = min(sampleRatioH, sampleRatioW)
        }
        return inSampleSize
    }

    private fun loadScaledBitmap(originPath: String): Bitmap? {
        val options = BitmapFactory
            .Options()
            .apply {
                inPreferredConfig = Bitmap.Config.RGB_565
                inJustDecodeBounds = true //只解析图片边沿，获取宽高
            }

        BitmapFactory.decodeFile(originPath, options)
        // Calculate inSampleSize
        options.inSampleSize = calculateSampleSize(options)
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeFile(originPath, options)
    }
}
