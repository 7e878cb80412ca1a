/*
 * Builds the HTML for the signature list page from a bundled template, which is cached in
 * entSignatureText after the first read. It can insert a header cached in personalSignatureText,
 * switch the page to manage mode and switch to the night stylesheet. A failed template read gives
 * an empty string; a later failure returns the text replaced so far.
 */
package com.sina.mail.enterprise.setting

import android.text.TextUtils
import android.util.Log
import com.sina.mail.core.MailContent
import com.sina.mail.core.utils.FileUtil
import com.sina.mail.ixnovik.ENTSignature
import com.sina.mail.enterprise.ENTApp

suspend fun SignatureHelper.wrapSignatureListHtmlAsync(
    signatures: List<MailContent>,
    showNoSigHeader: Boolean,
    editMode: Boolean,
    nightTheme: Boolean
): String {
    val html = try {
        entSignatureText ?: FileUtil.readString(ENTApp.getInstance().assets.open("webbase/template_signature_list.html")).also {
            entSignatureText = it
        }
    } catch (e: Throwable) {
        Log.e("wrapSLH", "", e)
        return ""
    }

    var r = html
    try {
        if (showNoSigHeader) {
            val noSigHeader =
                personalSignatureText ?: FileUtil.readString(ENTApp.getInstance().assets.open("webbase/template_signature_list_header_no_sig.html")).also {
                    personalSignatureText = it
                }
            r = r.replace("<!--CON-TEN-T-CARD-LIST_HEAD-->", noSigHeader)
        }
        if (editMode) {
            r = r.replace("data-manage=\"false\"", "data-manage=\"true\"")
        }
        if (nightTheme) {
            r = r.replace("./template_signature_list_day.css", "./template_signature_list_night.css")
        }
        // With no signatures, the body placeholder is left in place.
        if (signatures.isEmpty()) {
            return r
        }

        // Each signature fills the item template's format slots in this order: isHtml, type, body,
        // prefixed encoded title, content. The cards are joined with no separator, so two
        // signatures give two cards back to back.
        val body = signatures.joinToString("") { s ->
            val type = if (s is ENTSignature) s.type else ""
            String.format(
                loadSignatureListItemTemplate(),
                s.isHtml,
                type,
                s.body,
                (if (type == "ent") entSignaturePrefix else personalSignaturePrefix) + TextUtils.htmlEncode(s.title ?: ""),
                s.content
            )
        }
        r = r.replace("<!--CON-TEN-T-CARD-LIST_BODY-->", body)

        return r
    } catch (e: Throwable) {
        Log.e("wrapSLH", "", e)
    }
    return r

}
