/*
 * Builds the HTML for one signature's edit page by filling a bundled template, which is read from
 * assets once and then cached in mailSignatureText. If the template cannot be read, the result is
 * an empty string. If a later replacement throws, the text replaced so far is returned.
 */
package com.sina.mail.enterprise.setting

import android.text.TextUtils
import android.util.Log
import com.sina.mail.core.MailContent
import com.sina.mail.core.utils.FileUtil
import com.sina.mail.ixnovik.ENTSignature
import com.sina.mail.enterprise.ENTApp

suspend fun SignatureHelper.wrapSignatureDetailHtmlAsync(
    signature: MailContent?,
    nightTheme: Boolean
): String {
    val html = try {
        mailSignatureText ?: FileUtil.readString(ENTApp.getInstance().assets.open("webbase/template_signature_edit.html")).also {
            mailSignatureText = it
        }
    } catch (e: Throwable) {
        Log.e("wrapSDH", "", e)
        return ""
    }

    var r = html
    try {
        if (nightTheme) {
            r = r.replace("./template_signature_edit_day.css", "./template_signature_edit_night.css")
        }
        if (signature is ENTSignature && signature.type == "ent") {
            // Removing the contenteditable attribute makes a signature of type "ent" not editable
            // in the page.
            r = r.replace("contenteditable=\"true\"", "")
        }
        r = r.replace("<!--CON-TEN-T-SIG-TITLE-->", TextUtils.htmlEncode(signature?.title ?: ""))
        // Unlike the title, the content goes in unencoded, so its markup renders; a null signature
        // leaves both placeholders empty.
        r = r.replace("<!--CON-TEN-T-SIG-CONTENT-->", signature?.content ?: "")

        if (signature != null && signature.isHtml) {
            r = r.replace("<input type=\"checkbox\" onchange=\"\">", "<input type=\"checkbox\" onchange=\"\" checked>")
        }

        return r
    } catch (e: Throwable) {
        Log.e("wrapSDH", "", e)
    }
    return r
}
