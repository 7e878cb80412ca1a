/*
 * Hosts the login phone-verification step. initViews wires the back button and shows the address
 * passed in the "k_email" intent extra, and initData places a fresh LoginPhoneVerifyFragment in
 * the container view, where the actual verification form lives.
 */
package com.sina.mail.controller.login

import android.os.Bundle
import android.support.v7.widget.AppCompatTextView
import android.view.View

import com.sina.mail.R
import com.sina.mail.controller.BaseActivity

class LoginPhoneVerifyActivity : BaseActivity() {

    companion object

    /**
     * Read lazily on first use, after the intent is available; a missing "k_email" extra yields an
     * empty value rather than null.
     */
    private val email: String by lazy {
        intent.getStringExtra("k_email") ?: ""
    }

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        findViewById<View>(com.sina.mail.enterprise.R.id.btnBack).setOnClickListener {
            onBackPressed()
        }
        findViewById<AppCompatTextView>(R.id.verifyPhoneDescribe).text = "邮箱：$email"
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Allows the commit after state is saved, so the fragment may be lost on restore instead
        // of throwing.
        supportFragmentManager.beginTransaction()
            .replace(
                com.sina.mail.enterprise.R.id.containerView,
                LoginPhoneVerifyFragment.newInstance()
            )
            .commitAllowingStateLoss()
    }
    override fun getLayoutId(): Int {
        return com.sina.mail.enterprise.R.layout.activity_login_phone_verify
    }
}
