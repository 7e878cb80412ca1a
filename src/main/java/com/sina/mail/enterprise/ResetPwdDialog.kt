/*
 * Shows a password-reentry dialog for the account whose email arrives in the "email" argument,
 * with two paths: submitting the entered password through the view model's resetServerConfig, or
 * logging out and restarting at the login screen. The binding is created in onCreateView and
 * cleared in onDestroyView, so coroutine callbacks reach views only through the nullable binding.
 * Buttons first and second use clickListener, while cancel dismisses directly. A failure with API
 * code 1019 or 1020 switches the dialog into a state where logging in again is the only action
 * left.
 */
package com.sina.mail.enterprise

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.sina.mail.base.dialog.BaseDialogFragment
import com.sina.mail.base.ext.resolveAttrResId
import com.sina.mail.core.PwdServerConfig
import com.sina.mail.ixnovik.ENTApiException
import com.sina.mail.enterprise.account.LoginActivity
import com.sina.mail.enterprise.account.vms.AccountViewModel
import com.sina.mail.enterprise.databinding.LayoutResetPwdBinding
import app.listeners.DialogClickDelegate
import kotlinx.coroutines.launch

class ResetPwdDialog: BaseDialogFragment(), View.OnClickListener {

    /**
     * Nullable so it can be cleared in onDestroyView; launched coroutines use ?. because the view
     * may be gone when they resume.
     */
    private var binding: LayoutResetPwdBinding? = null

    private val viewModel by viewModels<AccountViewModel>()

    /**
     * Set on buttons first and second only; cancel uses this dialog as its listener directly.
     */
    private val clickListener = DialogClickDelegate(this@ResetPwdDialog, 300L)

    private class PasswordTextWatcher(private val binding: LayoutResetPwdBinding) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            binding.second.isEnabled = !s.isNullOrEmpty()
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AppCompatDialog(requireContext(), R.style.RoundDialogTheme).apply {
            applyRoundedBackground(this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = LayoutResetPwdBinding.inflate(inflater, container, false)

        binding?.run {

            firstTitle.setText(R.string.entp_login_fail_login_expired)
            summary.text = "请输入${getEmail()}正确的密码。"

            editText.addTextChangedListener(PasswordTextWatcher(binding!!))

            cancel.setOnClickListener(this@ResetPwdDialog)
            second.setOnClickListener(clickListener)
            second.setIndeterminateProgressMode(true)
            first.setOnClickListener(clickListener)
        }


        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.first -> {
                // While logout runs, first shows progress 50 and second is disabled; second is
                // then re-enabled from the current text, whatever the result.
                lifecycleScope.launch {
                    binding?.first?.setProgress(50)
                    binding?.second?.isEnabled = false
                    val result = viewModel.logout(getEmail())
                    binding?.second?.isEnabled = !binding?.editText?.text.isNullOrEmpty()
                    result.onSuccess {
                        val activity = requireActivity()
                        activity.startActivity(LoginActivity.Launcher.createIntent(activity).apply {
                            // NEW_TASK together with CLEAR_TASK removes the existing task, so the
                            // login activity starts as the only entry on the back stack.
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        })
                    }.onFailure {
                        binding?.first?.setProgress(0)
                        showMessage("退出失败，请稍后再试")
                    }
                }

            }
            R.id.cancel -> {
                dismissAllowingStateLoss()
            }
            R.id.second -> {
                val pwd = binding?.editText?.text?.toString()
                // A missing or empty password returns before any request or progress change.
                if (pwd.isNullOrEmpty()) return

                lifecycleScope.launch {
                    binding?.second?.setProgress(50)
                    viewModel.resetServerConfig(PwdServerConfig(getEmail(), pwd)).onSuccess {
                        binding?.second?.setProgress(100)
                        // On success second shows 100, then ResetPwdDialogDismisser is posted on
                        // that button with a 1000 ms delay.
                        binding?.second?.postDelayed(ResetPwdDialogDismisser(this@ResetPwdDialog), 1000)
                    }.onFailure { e ->
                        val error = GlobalErrorHandler.unwrapError(e)
                        // Only an ENTApiException with code 1019 or 1020 counts as expired; any
                        // other error, including a null result from unwrapError, takes the message
                        // path below.
                        val isExpired = error != null && error is ENTApiException && (error.code == 1019 || error.code ==
                                1020)

                        if (isExpired) {
                            // 登录态过期
                            binding?.run {
                                // Hiding the field and submit button leaves first, relabelled, as
                                // the way forward; return@launch skips the error colouring and
                                // progress reset that follow.
                                second.visibility = View.GONE
                                editText.visibility = View.GONE
                                summary.setTextColor(
                                    ContextCompat.getColorStateList(
                                        requireContext(), requireContext().theme.
                                        resolveAttrResId(android.R.attr.textColorPrimary))
                                )
                                summary.text = "登录已过期，请重新登录"
                                first.text = "重新登录"
                            }
                            return@launch
                        }

                        // Falls back to a fixed text when no error or no message is available.
                        val msg = error?.message ?: "设置密码失败"

                        binding?.summary?.setTextColor(
                            ContextCompat.getColorStateList(
                                requireContext(),
                                requireContext().theme.resolveAttrResId(androidx.transition.R.attr.colorError)
                            )
                        )
                        binding?.summary?.text = "${getEmail()} ${msg}"

                        // Resetting progress to 0 lets the user edit the password and submit
                        // again.
                        binding?.second?.setProgress(0)
                    }
                }

            }
        }
    }

    private fun getEmail(): String {
        // Throws if the fragment has no arguments or the "email" key is absent, so the dialog must
        // be created with it.
        return requireArguments().getString("email")!!
    }

}
