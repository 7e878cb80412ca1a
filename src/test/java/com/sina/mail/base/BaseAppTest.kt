/*
 * Checks under Robolectric, with BaseApp as the application, that the night mode set at start-up
 * is the default. It also checks that applyNightMode applies and stores a mode, and that an
 * unknown mode is refused without changing the one in force.
 */
package com.sina.mail.base

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class BaseAppTest {

    @Test
    fun nightModeIsAppliedStoredAndRestoredAndAWrongModeIsRefused() {
        val app = BaseApp.instance
        // The static instance and the holder's accessor must give the same object.
        assertSame(app, BaseApp.BaseAppHolder.getInstance())
        // Nothing stored yet: the default is applied and stored at start.
        assertEquals(NightModeHelper.NightModeDefault, AppCompatDelegate.getDefaultNightMode())

        NightModeHelper.applyNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        val prefs = app.getSharedPreferences(NightModeHelper.NightModeKey, Context.MODE_PRIVATE)
        // The fallback -100 differs from MODE_NIGHT_YES, so a missing entry would fail this check.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, prefs.getInt(NightModeHelper.NightModeKey, -100))

        assertThrows(IllegalArgumentException::class.java) { NightModeHelper.applyNightMode(42) }
        // After the refused call, the mode stored before it is still the one applied.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }
}
