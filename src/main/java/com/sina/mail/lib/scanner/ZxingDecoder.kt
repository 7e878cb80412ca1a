/*
 * Decodes a barcode from an image file. Each method loads the file as an RGB_565 bitmap, turns its
 * pixels into a ZXing luminance source, binarizes it with HybridBinarizer and runs
 * MultiFormatReader with a UTF-8 character-set hint. decodeHybrid computes its own luminance plane
 * with integer weights, while decodeWithHints passes the ARGB pixels straight to
 * RGBLuminanceSource. Both let NotFoundException propagate when no code is found.
 */
package com.sina.mail.lib.scanner

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import java.util.Hashtable

object ZxingDecoder {
    /**
     * 将图片转换为亮度数据后解析其中的二维码
     */
    @Throws(NotFoundException::class)
    fun decodeHybrid(picturePath: String): Result? {
        val hints: MutableMap<DecodeHintType, Any?> = Hashtable()
        hints[DecodeHintType.CHARACTER_SET] = "utf-8" //设置二维码内容的编码
        val opts = BitmapFactory.Options()
        opts.inPreferredConfig = Bitmap.Config.RGB_565
        // BitmapFactory.decodeFile returns null for a path it cannot decode, and reading width
        // then throws.
        val iamge = BitmapFactory.decodeFile(picturePath, opts)
        val iw = iamge.width
        val ih = iamge.height
        val intArray = IntArray(iw * ih)
        iamge.getPixels(intArray, 0, iw, 0, 0, iw, ih)
        val size: Int = iamge.getWidth() * iamge.getHeight()
        // Sized for a full 4:2:0 frame (width*height*3/2), but only the first width*height bytes,
        // the Y plane, are written and read.
        val LUMINANCE = ByteArray(size * 3 / 2)
        for (y in 0 until iamge.getHeight()) {
            for (x in 0 until iamge.getWidth()) {
                val index = y * iamge.getWidth() + x
                val pixel: Int = intArray[index]
                val R = 66 * (pixel and 0x00FF0000 shr 16)
                val G = 129 * (pixel and 0x0000FF00 shr 8)
                val B = 25 * (pixel and 0x000000FF)
                // Fixed-point luma: the weights are scaled by 256, +128 rounds, and 16 is added as
                // an offset. White (255,255,255) gives (16830+32895+6375+128)>>8 = 219, plus 16 =
                // 235; black gives 16.
                val Y = (R + G + B + 128 shr 8) + 16
                // Clamped to 16..255; toByte keeps the low 8 bits, so values above 127 are stored
                // as negative bytes.
                LUMINANCE[index] = when {
                    Y < 16 -> 16
                    Y > 255 -> 255
                    else -> Y
                }.toByte()
            }
        }
        val source = PlanarYUVLuminanceSource(LUMINANCE,
            iamge.getWidth(), iamge.getHeight(), 0, 0, iamge.getWidth(), iamge.getHeight(), true)
        var binaryBitmap = BinaryBitmap(HybridBinarizer(source))
        val reader = MultiFormatReader()
        reader.setHints(hints)
        // decodeWithState keeps the hints already set on the reader for this decode.
        val result = reader.decodeWithState(binaryBitmap)
        return result
    }

    /**
     * 使用编码提示解析图片中的二维码
     */
    @Throws(NotFoundException::class)
    fun decodeWithHints(picturePath: String?): Result? {
        val hints: MutableMap<DecodeHintType, Any?> = Hashtable()
        hints[DecodeHintType.CHARACTER_SET] = "utf-8" //设置二维码内容的编码
        val opts = BitmapFactory.Options()
        opts.inPreferredConfig = Bitmap.Config.RGB_565
        val iamge = BitmapFactory.decodeFile(picturePath, opts)
        val iw = iamge.width
        val ih = iamge.height
        val intArray = IntArray(iw * ih)
        iamge.getPixels(intArray, 0, iw, 0, 0, iw, ih)
        // RGBLuminanceSource derives luminance from the ARGB ints itself, so no manual conversion
        // or mirroring happens on this path.
        var binaryBitmap = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(iw, ih, intArray)))
        val reader = MultiFormatReader()
        val result = reader.decode(binaryBitmap, hints)
        return result
    }
}
