/*
 * Hosts the phone-unbind flow and builds the shared CheckMobileViewModel from the intent extras
 * email, pwd, telToken and chkTelParams. Fragments in the unbindNav graph get this same instance
 * through activityViewModels. onCreate creates the view model before the fragments ask for it,
 * then closes the screen with a toast if the token or params are missing. Up navigation goes to
 * that graph's nav controller.
 */
package com.sina.mail.enterprise.account.checkphone.unbind

import android.os.Bundle

import androidx.activity.viewModels
import androidx.navigation.Navigation

import com.sina.mail.enterprise.ENTBaseActivity
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.account.checkphone.CheckMobileViewModel
import com.sina.mail.enterprise.databinding.ActivityCheckPhoneUnbindBinding

class CheckMobileUnBindActivity : ENTBaseActivity() {

    private val binding by lazy { ActivityCheckPhoneUnbindBinding.inflate(layoutInflater) }

    /**
     * The factory lambda runs only on first access. Absent extras become empty strings, and the
     * last factory argument is passed as null.
     */
    private val viewModel: CheckMobileViewModel by viewModels {
        val email = intent.getStringExtra("email")
            .orEmpty()

        val pwd = intent.getStringExtra("pwd")
            .orEmpty()

        val tmpToken = intent.getStringExtra("telToken")
            .orEmpty()

        val validChkParams = intent.getStringExtra("chkTelParams")
            .orEmpty()

        CheckMobileViewModel.Factory(
            this, email, pwd, tmpToken, validChkParams, null
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Force creation of the shared view model
        viewModel

        setupViewGroups(arrayOf(binding.root), arrayOf(binding.root))
        binding.iconImage.setOnClickListener { finish() }

        setContentView(binding.root)

        // Reading the raw extras again means an absent value and an empty one both fail the check
        // below.
        val tmpToken = intent.getStringExtra("telToken")
        val validChkParams = intent.getStringExtra("chkTelParams")

        if (tmpToken.isNullOrEmpty() || validChkParams.isNullOrEmpty()) {
            showToast(getString(R.string.exception_CommonServerParseError))
            finish()
        }
    }

    override fun onNavigateUp(): Boolean {
        // navigateUp returns false when the back stack has nothing to pop above the start
        // destination.
        return Navigation.findNavController(binding.unbindNav).navigateUp()
    }

    companion object {

        const val DEFAULT_FLAG = 0

    }
}
