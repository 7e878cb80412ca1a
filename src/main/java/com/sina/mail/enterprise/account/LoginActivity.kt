/*
 * Drives the email/password login screen: it wires the input fields, an agreement text with two
 * clickable spans and a dropdown of previously used addresses, then sends the credential to
 * AccountViewModel when the login button is clicked. The history list comes from a flow on the
 * view model's history repository, and each emission replaces the adapter contents. The history
 * list and the login button share screen space, so updateHistoryVisibility swaps them. Login
 * failures either route to one of two phone-verification activities or end in an error dialog. A
 * success appends the address to history, opens MessageListActivity and finishes this activity.
 */
package com.sina.mail.enterprise.account

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.shape.ShapeAppearanceModel
import com.sina.mail.base.adapter.BaseViewBindingAdapter
import com.sina.mail.base.adapter.BaseViewBindingVH
import com.sina.mail.base.adapter.StringItem
import com.sina.mail.base.dialog.BaseAlertDialog
import com.sina.mail.base.ext.ShapeStyle
import com.sina.mail.base.ext.getAttrColor
import com.sina.mail.base.ext.resolveAttrResId
import com.sina.mail.base.ext.setShapeStyle
import com.sina.mail.base.util.DisplayUtils
import com.sina.mail.base.util.WebViewCrashHelper
import com.sina.mail.base.util.setBottomMargin
import com.sina.mail.base.widget.WindowInsetsHelper
import com.sina.mail.base.widget.recyclerview.divider.DividerSize
import com.sina.mail.base.widget.recyclerview.divider.HorizontalDividerItemDecoration
import com.sina.mail.common.utils.DSUtil
import common.isValidEmail
import com.sina.mail.core.DuplicateAuthException
import com.sina.mail.core.NetworkException
import com.sina.mail.core.PwdCredential
import com.sina.mail.ixnovik.ENTApiException
import com.sina.mail.enterprise.message.MessageListActivity
import com.sina.mail.enterprise.AppInitializer
import com.sina.mail.enterprise.ENTApp
import com.sina.mail.enterprise.ENTBaseActivity
import com.sina.mail.enterprise.GlobalErrorHandler
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.account.checkphone.binded.CheckMobileBindedActivity
import com.sina.mail.enterprise.account.checkphone.unbind.CheckMobileUnBindActivity
import com.sina.mail.enterprise.account.vms.AccountViewModel
import com.sina.mail.enterprise.common.PreferenceManager
import com.sina.mail.enterprise.databinding.ActivityLoginBinding
import com.sina.mail.enterprise.databinding.ItemLoginHistoryBinding
import com.sina.mail.enterprise.privacy.PrivacyDialogHelper
import com.sina.mail.enterprise.widget.ClearButtonWatcher
import com.sina.mail.enterprise.widget.PwdVisibleBtnHelper
import com.sina.mail.lib.push.HwPushController
import com.sina.mail.lib.push.PushManager2
import java.util.Locale
import kotlinx.coroutines.launch
import ixnovik.pojo.UserInfo

class LoginActivity : ENTBaseActivity() {

    /**
     * Lazy, so the binding is first inflated inside onCreate when its root is passed to
     * setupViewGroups and setContentView; touching it before onCreate would inflate against an
     * unready activity.
     */
    private val binding by lazy { ActivityLoginBinding.inflate(layoutInflater) }

    private val insetsHelper = WindowInsetsHelper()

    private val privacyHelper = PrivacyDialogHelper()

    /**
     * Nullable because it is only built in onCreate; updateHistoryVisibility treats a null adapter
     * as having zero items.
     */
    private var historyAdapter: BaseViewBindingAdapter<StringItem, BaseViewBindingVH<ItemLoginHistoryBinding>>? = null

    /**
     * Obtained through viewModels, so the same instance is kept across configuration changes for
     * this activity.
     */
    private val accountViewModel by viewModels<AccountViewModel>()

    companion object Launcher {
        fun createIntent(context: FragmentActivity): Intent {
            return Intent(context, LoginActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViewGroups(arrayOf(binding.root), arrayOf(binding.root))
        setContentView(binding.root)

        ClearButtonWatcher(binding.etLoginEmail, binding.btnLoginEmailClean).setup()
        ClearButtonWatcher(binding.etLoginPwd, binding.btnLoginPwdClean).setup()
        binding.btnLoginPwdSwitch.addOnCheckedChangeListener(PwdVisibleBtnHelper(binding.etLoginPwd, binding.btnLoginPwdSwitch))

        //动态占位布局 consume 键盘 insets
        insetsHelper.obImeHeight(binding.root) { imeHeight, imeVisible, _, state ->
            binding.spaceLogin3.setBottomMargin(imeHeight)
            if (state == WindowInsetsHelper.ImeState.END && !imeVisible) {
                updateHistoryVisibility(false)
            }
        }

        val tosTitle = getString(R.string.protocol_tos_title)
        val privacyPolicyTitle = getString(R.string.protocol_privacy_policy_title)

        // 前缀 "我已阅读并接受" 占 7 个字符，结尾 "中的全部条款" 占 6 个字符
        val htmlAgreementText = SpannableStringBuilder().apply {
            append("我已阅读并接受")
            append(tosTitle)
            append("和")
            append(privacyPolicyTitle)
            append("中的全部条款")
            setSpan(ClickableWebLinkSpan(this@LoginActivity, tosTitle), 7, tosTitle.length + 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The start skips the one-character "和" after the terms title; the end excludes the
            // 6-character suffix.
            setSpan(ClickableWebLinkSpanAlt(this@LoginActivity, privacyPolicyTitle), tosTitle.length + 7 + 1, this.length - 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        binding.agreementText.text = htmlAgreementText
        // LinkMovementMethod is needed for the clickable spans to receive taps; without it the
        // spans render but do nothing.
        binding.agreementText.movementMethod = LinkMovementMethod.getInstance()
        binding.root.setOnClickListener(DispatchClickListener(this, 0))

        binding.rvLoginHistory.run {
            // The dropdown gets 8dp rounded corners filled with the theme's colorSurface, so it
            // reads as a floating panel over the form.
            val radius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 8f, this@LoginActivity.resources.displayMetrics
            )
            val colorBackground = theme.resolveAttrResId(R.attr.colorSurface)
            val shape = ShapeAppearanceModel.Builder().setAllCornerSizes(radius).build()
            val shapeStyle = ShapeStyle(shape, colorBackground, 0f, 0)
            setShapeStyle(shapeStyle)
        }
        binding.rvLoginHistory.setHasFixedSize(true)
        binding.rvLoginHistory.layoutManager = LinearLayoutManager(this)
        // Rows are separated by 1dp lines inset 12dp from both edges, coloured from the theme's
        // divider attribute.
        val dividerItemDecoration = HorizontalDividerItemDecoration.Builder(this).run {
            color(getAttrColor(androidx.transition.R.attr.divider))
            size(DisplayUtils.DimensionHelper.dpToPx(this@LoginActivity, 1f))
            val paddingSize = DisplayUtils.DimensionHelper.dpToPx(this@LoginActivity, 12f)
            margin(DividerSize(paddingSize, paddingSize))
            build()
        }
        binding.rvLoginHistory.addItemDecoration(dividerItemDecoration)

        historyAdapter = object : BaseViewBindingAdapter<StringItem, BaseViewBindingVH<ItemLoginHistoryBinding>>() {
            init {
                // Tapping a history row copies the address into the email field, puts the cursor
                // at its end and closes the dropdown, which brings the login button back.
                itemClickListener = { item, _, _ ->
                    binding.etLoginEmail.setText(item.text)
                    binding.etLoginEmail.setSelection(item.text.length)
                    updateHistoryVisibility(false)
                }
            }

            override fun createBindingViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): BaseViewBindingVH<ItemLoginHistoryBinding> {
                // Inflated with attachToRoot false because RecyclerView attaches the row itself.
                val bind = ItemLoginHistoryBinding.bind(layoutInflater.inflate(R.layout.item_login_history, parent, false))
                return BaseViewBindingVH(bind)
            }

            override fun getClickableViews(holder: BaseViewBindingVH<ItemLoginHistoryBinding>): List<View> {
                // The whole row is registered as the clickable view, so a tap anywhere on it
                // reaches itemClickListener.
                return listOf(holder.binding.root)
            }

            override fun bindItem(
                holder: BaseViewBindingVH<ItemLoginHistoryBinding>,
                item: StringItem,
                position: Int,
                payloads: List<Any>?
            ) {
                val stringItem = item as StringItem
                holder.binding.root.text = stringItem.text
            }
        }

        binding.rvLoginHistory.adapter = historyAdapter

        // Handles taps on an already focused field, where the focus listener below would not fire
        // again. Returning false leaves the event to the EditText, so cursor placement and focus
        // still work.
        binding.etLoginEmail.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                updateHistoryVisibility(true)
            }
            return@setOnTouchListener false
        }

        //输入框获得焦点时显示历史记录
        binding.etLoginEmail.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                updateHistoryVisibility(true)
            }
        }

        // Collected in lifecycleScope, so the collection runs until the activity is destroyed. An
        // empty list leaves the adapter with zero items, which stops updateHistoryVisibility from
        // showing the dropdown.
        lifecycleScope.launch {
            accountViewModel.historyRepo.historyFlow(application).collect { historyList ->
                historyAdapter?.setList(historyList.map { StringItem(it) })
            }
        }

        binding.etLoginEmail.addTextChangedListener(LoginTextWatcher(this))
        binding.etLoginPwd.onFocusChangeListener = LoginFocusChangeListener(this)

        // Both views go through clickProxy; the actual handling is in onClick, dispatched by view
        // id.
        binding.loginButton.setOnClickListener(clickProxy)
        binding.titleText.setOnClickListener(clickProxy)

        // The protocol dialog appears on every creation until acceptance is stored; the login
        // branch in onClick can also record acceptance.
        if (!PreferenceManager.isPrivacyProtocolAccepted()) {
            privacyHelper.showPrivacyProtocolDialog(this@LoginActivity, true)
        }
    }

    /**
     * Acts only when the requested state differs from the current one and the adapter holds at
     * least one item; otherwise it does nothing, so an empty history never hides the login button.
     * INVISIBLE rather than GONE keeps each view's space in the layout, so the form does not shift
     * when they swap.
     */
    fun updateHistoryVisibility(visible: Boolean) {
        val currentlyVisible = binding.rvLoginHistory.isVisible
        if (currentlyVisible != visible && (historyAdapter?.itemCount ?: 0) != 0) {
            if (visible) {
                binding.rvLoginHistory.visibility = View.VISIBLE
                binding.loginButton.visibility = View.INVISIBLE
            } else {
                binding.rvLoginHistory.visibility = View.INVISIBLE
                binding.loginButton.visibility = View.VISIBLE
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.titleText -> {
                val uri = Uri.parse(getString(R.string.user_help_uri_string))
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
            R.id.loginButton -> {
                //限制登录时当前必须勾选用户协议与隐私政策
                if (binding.phoneLoginButton.isChecked == false) {
                    val warnMsg = getString(R.string.login_protocol_unchecked_tip,
                        getString(R.string.protocol_tos_title),
                        getString(R.string.protocol_privacy_policy_title)
                    )
                    insetsController.hide(WindowInsetsCompat.Type.ime())
                    showToast(warnMsg)
                } else {
                    // Reaching this point means the toggle is checked, so storing the protocol
                    // version key is treated as acceptance. The WebView fix, app initialization
                    // and push token fetch then run here instead of after the startup dialog.
                    if (!PreferenceManager.isPrivacyProtocolAccepted()) {
                        // 此处相当于 「同意」 隐私协议
                        DSUtil.setSyncNoThrow(ENTApp.getInstance(), "app_pref_common", PreferenceManager.privacyProtocolVersionKey, "PP20230411")
                        WebViewCrashHelper.fixWebViewKnownCrash(application)
                        AppInitializer.init(application)
                        (PushManager2.controller as? HwPushController)?.fetchToken(this)
                    }

                    val email = binding.etLoginEmail.text?.toString()?.replace(" ", "")?.lowercase(Locale.ROOT) ?: ""
                    val password = binding.etLoginPwd.text?.toString() ?: ""

                    // Covers both fields: the email is checked first, so at most one toast is
                    // shown, and an empty password is only reported once the email is valid.
                    val validEmail = if (email.isEmpty() || !email.isValidEmail()) {
                        showToast("请您输入正确的邮箱地址。")
                        false
                    } else if (password.isEmpty()) {
                        showToast("请您输入正确的邮箱密码。")
                        false
                    } else {
                        true
                    }

                    if (validEmail) {
                        lifecycleScope.launch {
                            // The progress dialog stays up until one of the
                            // showProgressWithDefaults calls below closes it.
                            showProgressDialog(false)
                            accountViewModel.authNoThrow(PwdCredential(email, password)).onFailure { err ->
                                var handled = false
                                if (err != null) {
                                    // The current foreground activity is used, not necessarily
                                    // this one, and redirection is only attempted while it is
                                    // resumed; otherwise the error falls through to the dialog.
                                    val activity = ENTApp.getInstance().currentActivity
                                    if (activity != null && activity.resumed) {
                                        val unwrapError = GlobalErrorHandler.unwrapError(err)
                                        if (unwrapError is ENTApiException && unwrapError.code == 1019) { // 1019: 进入手机号已绑定验证页面
                                            val telInfo = UserInfo.TelInfo.fromJson(unwrapError.errData)
                                            // Redirection needs both telToken and chkTelParams; if
                                            // either is missing the error is shown as a plain
                                            // failure dialog instead.
                                            if (telInfo != null && telInfo.telToken != null && telInfo.chkTelParams != null) {
                                                val intent = Intent(activity, CheckMobileBindedActivity::class.java).apply {
                                                    putExtra("email", email)
                                                    putExtra("pwd", password)
                                                    // The !! only restates the null check above; the
                                                    // email and password are forwarded so the
                                                    // verification screen can retry the login.
                                                    putExtra("telToken", telInfo.telToken!!)
                                                    putExtra("chkTelParams", telInfo.chkTelParams!!)
                                                    putExtra("respMaskedMobile", telInfo.telephone)
                                                }
                                                activity.startActivitySafely(intent, null)
                                                handled = true
                                            }
                                        } else if (unwrapError is ENTApiException && unwrapError.code == 1020) {  // 1020: 进入手机号未绑定验证页面
                                            val telInfo = UserInfo.TelInfo.fromJson(unwrapError.errData)
                                            if (telInfo != null && telInfo.telToken != null && telInfo.chkTelParams != null) {
                                                // Unlike the 1019 branch, no masked mobile number is
                                                // passed here.
                                                val intent = Intent(activity, CheckMobileUnBindActivity::class.java).apply {
                                                    putExtra("email", email)
                                                    putExtra("pwd", password)
                                                    putExtra("telToken", telInfo.telToken!!)
                                                    putExtra("chkTelParams", telInfo.chkTelParams!!)
                                                }
                                                activity.startActivitySafely(intent, null)
                                                handled = true
                                            }
                                        }
                                    }
                                }
                                // A redirected login closes the progress dialog without a result
                                // and returns from the coroutine, so no failure dialog appears
                                // over the verification screen.
                                if (handled) {
                                    showProgressWithDefaults()
                                    return@launch
                                }
                                showProgressWithDefaults(result = false) {
                                    // Duplicate-login and network errors keep their own message
                                    // and use a default only when it is null. Any other error uses
                                    // its message only if non-empty, so a missing or blank message
                                    // becomes the generic failure text.
                                    val errMsg = when {
                                        err is DuplicateAuthException -> err.message ?: "该账号已登录"
                                        err is NetworkException -> err.message ?: "网络异常，请检查您的网络设置"
                                        else -> err?.message?.takeIf { it.isNotEmpty() } ?: "无法登录您的邮箱账户。"
                                    }
                                    BaseAlertDialog.AlertBuilder().apply {
                                        title = "账号登录失败"
                                        msg = errMsg
                                        positiveRes = R.string.dialog_positive
                                    }.also {
                                        // The dialog is obtained through the activity's dialogs
                                        // helper and shown with the built alert.
                                        dialogs.obtain(BaseAlertDialog.AlertHelper::class.java).show(this@LoginActivity, it)
                                    }
                                }
                            }.onSuccess {
                                //添加历史记录
                                accountViewModel.historyRepo.appendHistory(application, email)

                                // Finishing after starting the message list removes the login
                                // screen from the back stack, so Back does not return to it.
                                showProgressWithDefaults(result = true) {
                                    val intent = MessageListActivity.createIntent(this@LoginActivity)
                                    startActivitySafely(intent, null)
                                    finish()
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
