package pinyin

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.PinyinHelper as Pinyin4j

/**
 * Pinyin of a string through pinyin4j: each Chinese character becomes its first reading in upper
 * case without tone ("张三" gives "ZHANGSAN"); any other character is kept as it is.
 */
object PinyinHelper {

    private val format = HanyuPinyinOutputFormat().apply {
        caseType = HanyuPinyinCaseType.UPPERCASE
        toneType = HanyuPinyinToneType.WITHOUT_TONE
    }

    fun toPinyin(str: String): String = buildString {
        str.forEach { c ->
            val readings = if (c.code < 0x80) null else Pinyin4j.toHanyuPinyinStringArray(c, format)
            append(readings?.firstOrNull() ?: c)
        }
    }
}
