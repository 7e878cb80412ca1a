/*
 * Hosts the bound-mobile verification flow. It copies email, password, telToken, chkTelParams and
 * the masked mobile from the launching Intent into a CheckMobileViewModel that its navigation
 * fragments share. The activity then inflates the layout and closes itself when the token or check
 * parameters are missing.
 */
package com.sina.mail.enterprise.account.checkphone.binded

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.navigation.Navigation
import com.sina.mail.base.dialog.ActionClickListener
import com.sina.mail.enterprise.ENTBaseActivity
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.account.checkphone.CheckMobileViewModel
import com.sina.mail.enterprise.databinding.ActivityCheckPhoneBindedBinding

class CheckMobileBindedActivity : ENTBaseActivity() {

    private val viewBinding by lazy {
        ActivityCheckPhoneBindedBinding.inflate(layoutInflater)
    }

    /**
     * A missing email, pwd, telToken or chkTelParams becomes an empty string. respMaskedMobile is
     * passed unchanged, so it may be null.
     */
    private val checkMobileViewModel by viewModels<CheckMobileViewModel> {
        CheckMobileViewModel.Factory(
            this,
            intent.getStringExtra("email").orEmpty(),
            intent.getStringExtra("pwd").orEmpty(),
            intent.getStringExtra("telToken").orEmpty(),
            intent.getStringExtra("chkTelParams").orEmpty(),
            intent.getStringExtra("respMaskedMobile")
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Create the shared view model before the fragments ask for it.
        checkMobileViewModel
        this.setupViewGroups(arrayOf<View>(viewBinding.root), arrayOf<View>(viewBinding.root))
        setContentView(viewBinding.root)
        viewBinding.iconImage.setOnClickListener(ActionClickListener(this, 2))

        // This check runs after the content is set. finish() only schedules the close, so a toast
        // still shows before the screen goes away.
        if (intent.getStringExtra("telToken").isNullOrEmpty() || intent.getStringExtra("chkTelParams")
                .isNullOrEmpty()
        ) {
            showToast(getString(R.string.text_request_data_missing))
            finish()
        }
    }

    /**
     * Up goes through the nav host's controller, so it steps back through the fragments before
     * leaving the activity.
     */
    override fun onSupportNavigateUp() =
        Navigation.findNavController(viewBinding.navCheckMobileBinded).navigateUp()
}
