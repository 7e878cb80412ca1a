/*
 * Builds an old-generation install on disk and checks that a launcher start of the splash screen
 * migrates it into the new stores. The install is a SQLite database, a per-account token
 * preference, a consent preference and one cached file. The test logs out any current accounts and
 * clears the new consent key. It then gets a real token from the test server and writes the old
 * install, in that order, before the splash is built. The splash must start the migration screen,
 * which finishes with RESULT_OK; the splash is then handed that result and goes on to the message
 * list.
 */
package com.sina.mail.enterprise.migration

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import com.sina.mail.common.utils.DSUtil
import com.sina.mail.core.MailCore
import com.sina.mail.enterprise.SplashActivity
import com.sina.mail.enterprise.common.PreferenceManager
import com.sina.mail.ixnovik.ENTAccount
import com.sina.mail.ixnovik.ENTAuthorizer
import com.sina.mail.ixnovik.EntTestEnv
import com.sina.mail.ixnovik.EntTestEnv.waitUntil
import com.sina.mail.ixnovik.rest.ENTApiManager
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A start that finds the old database moves its accounts, tokens, consent and collected files. */
@RunWith(RobolectricTestRunner::class)
class MigrationJobsTest {

    /**
     * Created with each test-class instance, so the environment is ready before the test body
     * runs.
     */
    private val server = EntTestEnv.setUp()
    private val app = RuntimeEnvironment.getApplication()

    /** The old generation's store: greenDAO tables in sinamail.db, the token and consent in shared preferences. */
    private fun oldInstall(email: String, pwd: String, token: String) {
        // The file sits under cacheDir at the relative path that the collected BodyPart row names,
        // so the migration can find it there.
        File(app.cacheDir, "att/report.pdf").apply { parentFile!!.mkdirs(); writeText("pdf") }
        val file = app.getDatabasePath("sinamail.db").apply { parentFile!!.mkdirs() }
        // Account points at HTTP_CONFIG row 7 for the password and at EntExtraUserInfo row 3 for
        // the user info, so both are reached only through these ids.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE Account (_id INTEGER PRIMARY KEY, EMAIL TEXT, HTTP_CONFIG_ID INTEGER, ENT_USERINFO_ID INTEGER)")
            db.execSQL("CREATE TABLE HTTP_CONFIG (_id INTEGER PRIMARY KEY, PASSWORD TEXT)")
            db.execSQL("CREATE TABLE EntExtraUserInfo (_id INTEGER PRIMARY KEY, ENTERPRISE_ID INTEGER, REALNAME TEXT, OFFICE TEXT, CHAT_ID TEXT)")
            db.execSQL("CREATE TABLE BodyPart (_id INTEGER PRIMARY KEY, RELATIVE_PATH TEXT, COLLECTED INTEGER)")
            // The password and email are bound as arguments rather than spliced into the SQL text.
            db.execSQL("INSERT INTO HTTP_CONFIG VALUES (7, ?)", arrayOf(pwd))
            db.execSQL("INSERT INTO EntExtraUserInfo VALUES (3, 42, 'Bob', '研发部', 'c1')")
            db.execSQL("INSERT INTO Account VALUES (1, ?, 7, 3)", arrayOf(email))
            // Row 1 is marked collected and its file exists; row 2 is not collected and has no
            // file, so only report.pdf is expected in the migrated folder.
            db.execSQL("INSERT INTO BodyPart VALUES (1, 'att/report.pdf', 1)")
            db.execSQL("INSERT INTO BodyPart VALUES (2, 'att/other.pdf', 0)")
        }
        // The token lives in a preference file named after the email; commit() writes
        // synchronously, so both values are on disk before the splash reads them.
        app.getSharedPreferences(email, Context.MODE_PRIVATE).edit().putString("freeMailTokenKey", token).commit()
        app.getSharedPreferences("commonCategory", Context.MODE_PRIVATE).edit().putString("privacyProtocolVersion", "PP20230411").commit()
    }

    @Test
    fun startWithTheOldDatabaseMovesItsAccounts() {
        // Every existing account is logged out first, so only the migration can put bob into the
        // repository.
        runBlocking(Dispatchers.IO) { MailCore.accountRepo.getAllAccountsSuspend().forEach { it.logout() } }
        // Without the new-store consent key, a true isPrivacyProtocolAccepted afterwards can only
        // come from the old preference.
        DSUtil.removeSync(app, "app_pref_common", PreferenceManager.privacyProtocolVersionKey)
        // the old version's token, handed out by the server to its login
        val token = ENTApiManager.executeEntCall(ENTApiManager.entApi.loginCall("bob@example.com", "bob123")).data.token
        oldInstall("bob@example.com", "bob123", token)

        val splash = Robolectric.buildActivity(SplashActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity::class.java)).setup().get()
        var started: Intent? = null
        // nextStartedActivity pops the queue, so the first non-null intent is kept in started
        // while polling.
        waitUntil { shadowOf(app).nextStartedActivity?.also { started = it } != null }
        assertEquals(MigrationToMailCoreActivity::class.java.name, started!!.component!!.className)

        // The exact intent the splash started is reused, so the migration screen gets the same
        // extras.
        val migration = Robolectric.buildActivity(MigrationToMailCoreActivity::class.java, started).setup()
        waitUntil { migration.get().isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(migration.get()).resultCode)

        val account = runBlocking(Dispatchers.IO) { MailCore.accountRepo.getAccountSuspend("bob@example.com") } as ENTAccount
        assertEquals("bob123", account.entity.pwd)
        assertEquals(token, ENTAuthorizer.instance.getToken("bob@example.com"))
        assertTrue(PreferenceManager.isPrivacyProtocolAccepted())
        assertEquals("pdf", File(app.filesDir, "old_files_mig/report.pdf").readText())
        assertFalse(app.getDatabasePath("sinamail.db").exists())

        // Splash gets the result and goes on to the main screen
        shadowOf(splash).receiveResult(started, Activity.RESULT_OK, null)
        waitUntil { shadowOf(app).nextStartedActivity?.component?.className == "com.sina.mail.enterprise.message.MessageListActivity" }
    }
}
