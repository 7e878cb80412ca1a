/*
 * Tests the shared alert and progress dialogs on a BaseActivity host. The first test inflates the
 * alert layout and its input stub through the view bindings. The second shows an alert with input,
 * then clicks positive and reads the text the listener gets. The third checks that a new dialog
 * replaces the one showing and that a null progress result dismisses it. After each show or click,
 * the main looper is idled so the pending fragment transactions and callbacks run before the
 * asserts.
 */
package com.sina.mail.base.dialog

import android.os.Looper
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.sina.mail.base.BaseActivity
import com.sina.mail.base.R
import com.sina.mail.base.databinding.LayoutAlertDialogBinding
import com.sina.mail.base.databinding.StubAlertDialogEtBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BaseAlertDialogTest {

    /**
     * A BaseActivity subclass whose only job is to expose its AlertHelper from the dialogs
     * registry.
     */
    class HostActivity : BaseActivity() {
        fun alertHelper() = dialogs.obtain(BaseAlertDialog.AlertHelper::class.java)
    }

    /**
     * setup() takes the activity through create, start and resume, so fragment dialogs can be
     * shown on it at once.
     */
    private fun startHost() = Robolectric.buildActivity(HostActivity::class.java).setup().get()

    @Test
    fun alertLayoutAndItsInputInflateThroughTheBindings() {
        val activity = startHost()
        val binding = LayoutAlertDialogBinding.inflate(LayoutInflater.from(activity))
        assertTrue(binding.tvAlertDialogTitle is AppCompatTextView)
        assertNotNull(binding.btnAlertDialogPositive)
        assertNotNull(binding.btnAlertDialogNegative)
        assertEquals(R.id.stubAlertDialogEditText, binding.stubAlertDialogEditText.id)

        // The stub becomes a real view only when inflated, and only then can findViewById on the
        // root reach etAlertDialog.
        val input = StubAlertDialogEtBinding.bind(binding.stubAlertDialogEditText.inflate())
        assertTrue(input.tilAlertDialog is TextInputLayout)
        assertSame(input.etAlertDialog, binding.root.findViewById<TextInputEditText>(R.id.etAlertDialog))
    }

    @Test
    fun alertWithInputTransformsTextAndReportsThePositiveClick() {
        val activity = startHost()
        var confirmed: String? = null
        val builder = BaseAlertDialog.AlertBuilder("rename").apply {
            title = "重命名"
            positiveText = "确定"
            showInput = true
            inputText = " 草稿 "
            // The transform trims the starting text, so " 草稿 " is shown and read back as "草稿".
            inputTransform = { it.trim() }
            positiveListener = { confirmed = it.getInputText() }
        }
        val dialog = activity.alertHelper().show(activity, builder)
        // Showing commits a fragment transaction, so the looper must run before the dialog's views
        // exist.
        shadowOf(Looper.getMainLooper()).idle()

        val root = dialog.requireDialog().window!!.decorView
        assertEquals("重命名", root.findViewById<TextView>(R.id.tvAlertDialogTitle)!!.text.toString())
        assertEquals("草稿", dialog.getInputText())
        // No negative text was given, so that button is hidden.
        assertEquals(android.view.View.GONE, root.findViewById<TextView>(R.id.btnAlertDialogNegative)!!.visibility)

        root.findViewById<TextView>(R.id.btnAlertDialogPositive)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("草稿", confirmed)
        // Clicking positive both reports the transformed text and removes the fragment tagged
        // "rename".
        assertNull(DialogHelper.findFragment("rename"))
    }

    @Test
    fun onlyOneDialogIsShownAtATimeAndANullProgressResultDismisses() {
        val activity = startHost()
        activity.showAlertDialog("第一个", "消息")
        shadowOf(Looper.getMainLooper()).idle()
        val first = DialogHelper.findFragment(BaseAlertDialog::class.java.simpleName)
        assertNotNull(first)

        // Showing a progress dialog while the alert is up removes the alert fragment.
        activity.showProgressDialog(cancelable = false, tips = "加载中")
        shadowOf(Looper.getMainLooper()).idle()
        // The progress dialog replaced the alert.
        assertNull(DialogHelper.findFragment(BaseAlertDialog::class.java.simpleName))
        val progress = DialogHelper.findFragment("defaultProgress") as LottieProgressDialog
        assertEquals("加载中", progress.requireDialog().findViewById<TextView>(R.id.tvLottiePdTips)!!.text.toString())

        // With a null result, the progress dialog is dismissed at once.
        activity.showProgressWithDefaults(result = null)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(DialogHelper.findFragment("defaultProgress"))
    }
}
