/*
 * Runs one of three deferred actions chosen by kind, with its inputs held untyped in first, second
 * and third and cast back when run. Kind 0 forwards a query's SQL and arguments to a Room
 * QueryCallback. Kind 1 adds system bar heights to view paddings. Any other kind saves a signature
 * through the signature repository's dao.
 */
package androidx.room

import android.view.View
import androidx.sqlite.db.SupportSQLiteQuery
import com.sina.mail.base.ext.getNavigationBarHeight
import com.sina.mail.base.ext.getStatusBarHeight
import com.sina.mail.core.MailContent
import com.sina.mail.ixnovik.repo.ENTSignatureRepo
import app.database.entity2.Signature
import app.database.entity2.SignatureDef

// Runs one of several queued actions, selected by kind.
class a_2(
    val first: Any?,
    val kind: Int,
    val second: Any?,
    val third: Any?,
) : Runnable {
    override fun run() {
        when (kind) {
            // Room's query callback for a logged query: the SQL and its bound arguments.
            0 ->
                (first as RoomDatabase.QueryCallback).onQuery(
                    (second as SupportSQLiteQuery).sql,
                    third as List<Any?>
                )
            1 -> {
                // Pads the top views by the status bar and the bottom views by the navigation bar.
                val top = first as Array<out View>?
                val root = second as View
                val bottom = third as Array<out View>?
                if (!top.isNullOrEmpty()) {
                    val offset = getStatusBarHeight(root)
                    // The status bar height is added to the existing top padding, so running this
                    // twice pads the views twice; for example, top padding 8 with a 24 status bar
                    // becomes 32.
                    top.forEach { it.setPadding(it.paddingLeft, offset + it.paddingTop, it.paddingRight, it.paddingBottom) }
                }
                if (!bottom.isNullOrEmpty()) {
                    val offset = root.getNavigationBarHeight()
                    bottom.forEach { it.setPadding(it.paddingLeft, it.paddingTop, it.paddingRight, offset + it.paddingBottom) }
                }
            }
            else -> {
                val signatureRepo = first as ENTSignatureRepo
                val signature = second as Signature
                val content = third as MailContent.MailContentEditor
                signatureRepo.dao.run {
                    update(signature)
                    // This runs after the update. HTML content makes the signature the account's
                    // default through insertDefault, and any other content calls
                    // deleteDefaultByAccount instead.
                    if (content.isHtml) insertDefault(SignatureDef(signature.account, signature.sid)) else deleteDefaultByAccount(signature.account)
                }
            }
        }
    }
}
