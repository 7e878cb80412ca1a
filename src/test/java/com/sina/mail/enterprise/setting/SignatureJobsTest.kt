/*
 * Drives the signature screens under Robolectric against the local mail server that EntTestEnv
 * starts, playing the web page's side by calling each screen's JavaScript bridge directly. Each
 * test signs in, opens a screen, waits for the fragment's WebView, acts as the page (ready, add,
 * edit, select, submit) and then checks both the server's signature list and the local signature
 * repository. listPage has to be called again each time the list comes back, because it waits for
 * the new list page to be filled with the expected titles. uuidOf turns a title into the local id
 * that the page actions take.
 */
package com.sina.mail.enterprise.setting

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.sina.mail.common.utils.DSUtil
import com.sina.mail.core.MailCore
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.common.PreferenceManager
import com.sina.mail.enterprise.compose.MessageComposeActivity
import com.sina.mail.enterprise.compose.MessageComposeViewModel
import com.sina.mail.ixnovik.ENTSignature
import com.sina.mail.ixnovik.EntTestEnv
import com.sina.mail.ixnovik.EntTestEnv.waitUntil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The signature screens from the settings and the composer's signature sheet. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class SignatureJobsTest {

    /**
     * setUp also points the app at this server through a system property, so it must run before
     * any login.
     */
    private val server = EntTestEnv.setUp()
    private val app = RuntimeEnvironment.getApplication()

    private fun signIn(email: String, pwd: String) {
        // Writes a privacy-protocol version into the common preference store before anything logs
        // in or opens a screen.
        DSUtil.setSync(app, "app_pref_common", PreferenceManager.privacyProtocolVersionKey, "PP20230411")
        // login is suspending network work, so it runs on IO while it blocks the test thread; for
        // an account that is already stored it returns without authenticating.
        runBlocking(Dispatchers.IO) { EntTestEnv.login(email, pwd) }
        // Needed even after login, because login sets the current email only on a fresh
        // authentication and not when it returns a stored account.
        MailCore.accountRepo.setCurrentEmail(email)
    }

    /**
     * Walks the view tree depth first in child order and collects every TextView's text, so a
     * settings row can be found by its label.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The page of a signature screen (list or detail): its WebView sits first in the fragment's view. */
    private fun web(fragment: () -> Fragment?): WebView {
        // fragment() is called again on each round, so a fragment that replaces another during the
        // wait is still seen; waitUntil fails after a minute.
        var web: WebView? = null
        waitUntil { web = (fragment()?.view as? ViewGroup)?.getChildAt(0) as? WebView; web != null }
        return web!!
    }

    /** Plays the list page: loaded, it reports ready; the app then fills it with the cards. */
    private fun listPage(fragment: () -> Fragment?, vararg titles: String): SignatureListFragment.JsBridge {
        val web = web(fragment)
        // Waits until the fragment has handed its HTML to the WebView before the bridge is used.
        waitUntil { shadowOf(web).lastLoadDataWithBaseURL != null }
        val page = shadowOf(web).getJavascriptInterface("android") as SignatureListFragment.JsBridge
        // Stands in for the page script's ready call, which makes the app send the cards.
        page.onReadyActionHandle()
        // Passes only once the last injected script contains every expected title; if no titles
        // are given, all() is true and any script passes.
        waitUntil { shadowOf(web).lastEvaluatedJavascript.let { js -> js != null && titles.all { it in js } } }
        return page
    }

    /**
     * A local signature's body holds the id that the page actions take; first() throws if no
     * signature has the title.
     */
    private fun uuidOf(email: String, title: String): String =
        runBlocking { MailCore.signatureRepo.observeSignatures(email).first() }.first { it.title == title }.body

    /**
     * Null once the server no longer holds a signature with that title, which the delete step
     * waits for.
     */
    private fun serverSig(email: String, title: String) = server.account(email).signatures.firstOrNull { it.title == title }

    @Test
    fun signaturesFromTheSettingsReachTheServer() {
        val email = "bob@example.com"
        signIn(email, "bob123")
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, Intent(app, SettingsActivity::class.java)).setup().get()
        val list = settings.findViewById<RecyclerView>(R.id.recycler_view)!!
        var row: View? = null
        waitUntil {
            // Only the attached RecyclerView children are searched, so the row must be laid out;
            // the tall screen qualifier in @Config gives the list room.
            row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { app.getString(R.string.settings_signature) in texts(it) }
            row != null
        }
        row!!.performClick()
        // Robolectric records the start instead of launching the activity, so the test builds it
        // itself from the recorded intent.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(SignatureListActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(SignatureListActivity::class.java, intent).setup().get()
        // A lambda rather than a value, because the container switches between the list and detail
        // fragments.
        val content = { screen.supportFragmentManager.findFragmentById(R.id.fmContainerSignatureList) }

        // List: the user's and the company's signatures, as the server holds them.
        var page = listPage(content, "默认", "公司签名")

        // Add: the detail page hands title, content and the default flag back.
        page.onAddActionHandle()
        // The add action replaces the list with the detail fragment in the same container.
        waitUntil { content() is SignatureDetailFragment }
        var detail = shadowOf(web(content)).getJavascriptInterface("android") as SignatureDetailFragment.JsBridge
        // Submits as the page would, with a JSON object holding title, text and the isDefault
        // flag.
        detail.onSubmitActionHandle("""{"title":"出差","text":"<p>Bob 出差中</p>","isDefault":false}""")
        waitUntil { content() is SignatureListFragment }
        // The submit has already reached the server by the time the list is back.
        assertEquals("<p>Bob 出差中</p>", serverSig(email, "出差")!!.content)

        // Edit: the page opens with the signature and saves the changed one under its id.
        page = listPage(content, "出差")
        // Captured so the edit can be shown to keep the server id and not create a new signature.
        val id = serverSig(email, "出差")!!.id
        // Page actions take the local id from uuidOf, while the server keys signatures by its own
        // id.
        page.onEditActionHandle(uuidOf(email, "出差"))
        waitUntil { content() is SignatureDetailFragment }
        val detailWeb = web(content)
        // Shows that the editor opened with the stored content loaded into its HTML.
        waitUntil { shadowOf(detailWeb).lastLoadDataWithBaseURL?.data?.contains("Bob 出差中") == true }
        detail = shadowOf(detailWeb).getJavascriptInterface("android") as SignatureDetailFragment.JsBridge
        detail.onSubmitActionHandle("""{"title":"出差","text":"<p>Bob 下周回来</p>","isDefault":false}""")
        waitUntil { content() is SignatureListFragment }
        assertEquals("<p>Bob 下周回来</p>", serverSig(email, "出差")!!.content)
        // Same id before and after the edit: an update, not a delete and re-create.
        assertEquals(id, serverSig(email, "出差")!!.id)

        // Set default, then delete the old default.
        page = listPage(content, "下周回来")
        page.onDefaultActionHandle(uuidOf(email, "出差"))
        // Default changes are awaited on the server's defaultSignature, which holds the server id
        // captured above.
        waitUntil { server.account(email).defaultSignature == id }
        page.onDeleteActionHandle(uuidOf(email, "默认"))
        waitUntil { serverSig(email, "默认") == null }
        // The local list is awaited separately, because it can lag behind the server.
        waitUntil { runBlocking { MailCore.signatureRepo.observeSignatures(email).first() }.none { it.title == "默认" } }
    }

    /** The company's signature opens read-only: saving it only makes it the default. */
    @Test
    fun companySignatureOnlyBecomesDefault() {
        val email = "bob@example.com"
        signIn(email, "bob123")
        // Built without an intent, unlike the first test, which reached this screen through the
        // settings.
        val screen = Robolectric.buildActivity(SignatureListActivity::class.java).setup().get()
        val content = { screen.supportFragmentManager.findFragmentById(R.id.fmContainerSignatureList) }
        val page = listPage(content, "公司签名")
        val uuid = uuidOf(email, "公司签名")
        page.onEditActionHandle(uuid)
        waitUntil { content() is SignatureDetailFragment }
        val web = web(content)
        waitUntil { shadowOf(web).lastLoadDataWithBaseURL?.data?.contains("示例科技有限公司") == true }
        // The absence of contenteditable in the loaded HTML is what marks the page as read-only.
        assertTrue("contenteditable" !in shadowOf(web).lastLoadDataWithBaseURL.data)
        (shadowOf(web).getJavascriptInterface("android") as SignatureDetailFragment.JsBridge)
            .onSubmitActionHandle("""{"title":"改过的","text":"<p>改过的</p>","isDefault":true}""")
        waitUntil { content() is SignatureListFragment }
        // A lambda, so each call reads the repository afresh; the cast gives access to
        // tSignature.sid.
        val company = { runBlocking(Dispatchers.IO) { MailCore.signatureRepo.observeSignatures(email).first() }.first { it.body == uuid } as ENTSignature }
        // Submitting with isDefault true made the company signature the server's default.
        assertEquals(company().tSignature.sid, server.account(email).defaultSignature)
        runBlocking(Dispatchers.IO) { MailCore.signatureRepo.syncRemote(email) }
        // Even after a fresh sync the title is still the original one, so the submitted title and
        // text were not saved.
        assertEquals("公司签名", company().title)
    }

    @Test
    fun signatureSheetChangesTheNewMailsSignature() {
        val email = "alice@example.com"
        // Changes the server's data before login, so the sync below brings the backslash content
        // into the local repository.
        serverSig(email, "简短")!!.content = "<p>Alice</p><p>CORP\\user</p>" // a backslash, as in a Windows account name
        signIn(email, "alice123")
        runBlocking(Dispatchers.IO) { MailCore.signatureRepo.syncRemote(email) }
        // A bare activity is enough as the context that createComposeIntent takes; !! fails the
        // test if no intent is made.
        val list = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val intent = runBlocking(Dispatchers.IO) { MessageComposeViewModel().createComposeIntent(list)!! }
        val composer = Robolectric.buildActivity(MessageComposeActivity::class.java, intent).setup().get()
        val web = composer.webView!!
        waitUntil { shadowOf(web).lastLoadDataWithBaseURL != null }
        // Stands in for the page finishing its load at the asset base URL, which starts the
        // composer's script calls.
        shadowOf(web).webViewClient.onPageFinished(web, "https://appassets.androidplatform.net/assets/webbase/")
        // Waits until the composer's script carries the current signature's text.
        waitUntil { shadowOf(web).lastEvaluatedJavascript?.contains("Alice / 研发部") == true }

        // The signature's "更换签名" button opens the sheet, which lists the account's signatures.
        (shadowOf(web).getJavascriptInterface("android") as MessageComposeActivity.JsBridge).onWriteMailSignatureChangeHandle()
        waitUntil { composer.supportFragmentManager.findFragmentByTag("tagSig") != null }
        val sheet = composer.supportFragmentManager.findFragmentByTag("tagSig") as SignatureListDialogFragment
        // The sheet hosts its own list page in its child container, so the same listPage helper
        // drives it.
        val page = listPage({ sheet.childFragmentManager.findFragmentById(R.id.container) }, "工作", "简短")
        page.onSelectActionHandle(uuidOf(email, "简短"))

        // Waits for a changeSigHtml call that no longer holds the old signature's text.
        waitUntil { shadowOf(web).lastEvaluatedJavascript.let { it.startsWith("javascript:changeSigHtml(") && !it.contains("研发部") } }
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("<p>Alice</p>"))
        // The stored text has one backslash, and the script must carry it doubled: the Kotlin
        // literal here is CORP, two backslashes, then user.
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("CORP\\\\user")) // a lone backslash before "u" is no valid escape in the script's string
        // Selecting a signature also dismisses the sheet.
        waitUntil { composer.supportFragmentManager.findFragmentByTag("tagSig") == null }
    }
}
