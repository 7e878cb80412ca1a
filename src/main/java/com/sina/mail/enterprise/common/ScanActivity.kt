/*
 * Runs a QR scanning screen: the hosted ScannerFragment reports codes through onScanned, and the
 * action button lets the user pick one gallery image, which is copied locally, decoded off the
 * main thread with ZxingDecoder and passed into the same onScanned path. onScanned sends
 * login-confirmation codes to QrCodeLoginActivity for a chosen account, or offers LoginActivity
 * when there is no account, and shows an alert for any other code. The camera preview is stopped
 * while a picked image decodes, and refreshScanner resumes it whenever a result is rejected or a
 * dialog is dismissed. Camera permission is requested on creation; storage permission is requested
 * before each pick.
 */
package com.sina.mail.enterprise.common

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import com.sina.mail.base.BaseApp
import com.sina.mail.base.dialog.BaseAlertDialog
import com.sina.mail.base.dialog.BaseBottomSheetDialog
import com.sina.mail.base.dialog.BaseDialogFragment
import com.sina.mail.core.MailCore
import com.sina.mail.enterprise.ENTApp
import com.sina.mail.enterprise.ENTBaseActivity
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.account.LoginActivity
import com.sina.mail.enterprise.account.QrCodeLoginActivity
import com.sina.mail.enterprise.account.vms.AccountViewModel
import com.sina.mail.enterprise.databinding.ActivityScanBinding
import com.sina.mail.enterprise.privacy.PermissionHelper
import com.sina.mail.enterprise.widget.imagepicker.SMGalleryPickerPresenter
import com.sina.mail.lib.filepicker.FilePicker
import com.sina.mail.lib.permission.MultiPermissionsRequest
import com.sina.mail.lib.permission.PermissionRequester
import com.sina.mail.lib.scanner.ScannerFragment
import com.sina.mail.lib.scanner.ZxingDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class ScanActivity : ENTBaseActivity(), ScannerFragment.ScannerHost {

    override fun attachScanner(layout: FrameLayout) {
        /* do nothing. */
    }

    private val binding by lazy { ActivityScanBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Draws the layout edge to edge behind the system bars, so the preview can fill the whole
        // screen.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = 0
        // False asks for light bar icons, which suit the dark scanner background behind the
        // transparent bars.
        val isLight = false

        insetsController.apply {
            isAppearanceLightStatusBars = isLight
            isAppearanceLightNavigationBars = isLight
        }

        binding.root.post {
        }

        setContentView(binding.root)
        binding.imageView.setOnClickListener(this)
        binding.actionButton.setOnClickListener(clickProxy)

        // Reading filePicker here creates the lazy picker during onCreate, so its import directory
        // is resolved at this point. Only the first path is used, and a null or empty path counts
        // as "no code found".
        filePicker.onPathsPicked = { paths ->
            val imgPath = paths.firstOrNull()
            if (imgPath.isNullOrEmpty()) {
                showToast("未找到图片中的二维码")
            } else {
                lifecycleScope.launch {
                    // Pause the camera preview while the picked image is decoded.
                    val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container_view) as? ScannerFragment
                    fragment?.scanView?.stopCameraPreview()

                    // Decoding runs on the IO dispatcher. The hinted decoder is tried first and
                    // the hybrid decoder only if it returns null. A null text is thrown so that
                    // every failure surfaces as a failed Result.
                    val result = withContext(Dispatchers.IO) {
                        runCatching {
                            val res0 = ZxingDecoder.decodeWithHints(imgPath)
                            val res = res0 ?: ZxingDecoder.decodeHybrid(imgPath)

                            res?.text ?: throw RuntimeException("result null")
                        }
                    }

                    // Covers both a failed decode and an empty decoded text. The preview is
                    // resumed only in this branch; on success it stays stopped until onScanned's
                    // dialogs or finish take over.
                    if (result.getOrNull().isNullOrEmpty()) {
                        showToast("未找到图片中的二维码")
                        refreshScanner(this@ScanActivity)

                    } else {
                        onScanned(result.getOrNull())
                    }
                }
            }
        }

        // A gallery pick comes as a content uri: it is imported into the picker's directory and
        // decoded from there, as a path.
        filePicker.onMediaPicked = { items, _ ->
            val file = File(getExternalFilesDir("ScanActivity"), "picked")
            val imported = items.firstOrNull()?.let { item ->
                runCatching { contentResolver.openInputStream(item.uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } } }.isSuccess
            } ?: false
            filePicker.onPathsPicked?.invoke(if (imported) listOf(file.absolutePath) else emptyList())
        }

        // Camera permission is requested once per creation with request code 0. A denial only
        // shows an explanation dialog and does not close the screen.
        PermissionRequester(this)
            .request(
                MultiPermissionsRequest(
                    arrayOf(Manifest.permission.CAMERA),
                    0,
                    BaseApp.instance.getString(R.string.permission_camera_title),
                    BaseApp.instance.getString(R.string.permission_camera_content),
                )
            )
            .onResult { allGranted, _, _ ->
                if (!allGranted) {
                    PermissionHelper.showPermissionDeniedDialog(this@ScanActivity, R.string.scan_permission_denied)
                }
            }
    }

    /**
     * Requires external storage to be available, because the null check throws when
     * getExternalFilesDir returns null. This is the same directory that onMediaPicked writes its
     * "picked" file into.
     */
    private val filePicker by lazy {
        val importDir = getExternalFilesDir("ScanActivity")!!
        FilePicker(this, SMGalleryPickerPresenter(), ENTApp.getInstance().getFileProviderAuthority(), importDir)
    }

    private val fileScanner by lazy {
        ZxingDecoder
    }

    private val accountViewModel by viewModels<AccountViewModel>()

    /**
     * Holds the most recently shown dialog, so that onPause can dismiss it. Each new dialog
     * replaces the reference.
     */
    private var currentDialog: BaseDialogFragment? = null

    companion object {

        // Hands scan results back to the fragment and resumes the camera preview.
        fun refreshScanner(activity: ScanActivity) {
            val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_container_view) as? ScannerFragment
            fragment?.scanView?.resumeCameraPreview(fragment)
        }
    }

    override fun onPause() {
        super.onPause()
        // dismissAllowingStateLoss lets the dismissal go through even after the activity state may
        // already have been saved.
        currentDialog?.dismissAllowingStateLoss()
    }

    /**
     * Every code, from the camera or from a picked image, is routed here. Null or empty values
     * stop at a toast and do not resume the preview.
     */
    override fun onScanned(value: String?) {
        if (value.isNullOrEmpty()) {
            showToast("解析失败")
            return
        }

        // Any value that contains this marker is treated as a login confirmation, for example a
        // URL that carries it in its path. All other codes go to the generic alert.
        if (value.contains("scan_wait_confirm.php")) {

            val usefulAccounts = MailCore.accountRepo.listAccounts(false)
            // Branches on the account count: more than one opens a chooser, exactly one logs in
            // directly, and zero offers to add an account.
            if (usefulAccounts.size > 1) {

                val items = ArrayList<BaseBottomSheetDialog.LinearItem>()
                // Each item uses the email as both its key and its label, which is how the click
                // handler finds the account again.
                usefulAccounts.forEach {
                    items.add(
                        BaseBottomSheetDialog.LinearItem(it.email, it.email)
                    )
                }

                val builder = BaseBottomSheetDialog.BottomSheetBuilder("QRCodeTag").apply {
                    backgroundRes = R.drawable.bg_dialog_bottomsheet
                    titleRes = R.string.qr_select_account
                    linearItems = items
                    // The first account whose email equals the clicked key wins. If nothing
                    // matches, the sheet just closes without logging in.
                    itemClickListener = { item ->
                        for (account in usefulAccounts) {
                            if (account.email == item.key) {
                                openQrCodeLogin(account.email, value)
                                finish()
                                break
                            }
                        }
                    }
                    // Dismissing the chooser without a choice resumes the camera, so that the user
                    // can scan again.
                    dismissListener = { _ ->
                        ScanActivity.refreshScanner(this@ScanActivity)
                    }
                }
                currentDialog = dialogs.obtain(BaseBottomSheetDialog.DialogShowHelper::class.java).show(this, builder)

            } else if (usefulAccounts.size == 1) {
                openQrCodeLogin(usefulAccounts[0].email, value)
                finish()

            } else {
                // The alert is not cancelable, so the user must choose: cancel closes the scanner,
                // and the positive button opens LoginActivity before closing it.
                val alertBuilder = BaseAlertDialog.AlertBuilder("QRCodeBase").apply {
                    cancelable = false
                    title = "您尚未添加云帆企邮账号"
                    msgRes = R.string.qr_not_account
                    negativeRes = R.string.cancel
                    negativeListener = { _ ->
                        finish()
                    }
                    positiveText = "前去添加"
                    positiveListener = { _ ->
                        startActivity(LoginActivity.Launcher.createIntent(this@ScanActivity))
                        finish()
                    }
                }
                currentDialog = dialogs.obtain(BaseAlertDialog.AlertHelper::class.java).show(this, alertBuilder)
            }

        } else {
            // An unrelated QR code gets an explanatory alert, and closing that alert resumes
            // scanning.
            val alertBuilder = BaseAlertDialog.AlertBuilder("QRCodeBase").apply {
                titleRes = R.string.alert_title
                msg = "请扫描云帆企业邮箱登录页的授权登录二维码。"
                positiveRes = R.string.ok
                dismissListener = { _ ->
                    ScanActivity.refreshScanner(this@ScanActivity)
                }
            }
            currentDialog = dialogs
                .obtain(BaseAlertDialog.AlertHelper::class.java)
                .show(this, alertBuilder)
        }
    }

    /**
     * Starts QrCodeLoginActivity with the "title", "url" and "accountEmail" extras. A null email
     * throws IllegalArgumentException before the activity starts.
     */
    private fun openQrCodeLogin(accountEmail: String?, url: String) {
        val title = getString(R.string.qr_title)
        val intent = Intent(this, QrCodeLoginActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("url", url)
        intent.putExtra("accountEmail", requireNotNull(accountEmail) { "Account is null" })
        startActivity(intent)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The image view acts as the back button.
            R.id.imageView -> onBackPressed()
            // Storage permission is requested on each tap. The picker is opened only when it is
            // granted, and it is limited to a single image, matching the first-item handling
            // above.
            R.id.actionButton -> {
                PermissionRequester(this)
                    .request(
                        MultiPermissionsRequest(
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            0,
                            BaseApp.instance.getString(R.string.permission_storage_title),
                            BaseApp.instance.getString(R.string.permission_storage_content),
                        )
                    )
                    .onResult { allGranted, _, _ ->
                        if (allGranted) {
                            filePicker.pickMedia(setOf("image/*"), 1)
                        } else {
                            PermissionHelper.showPermissionDeniedDialog(this@ScanActivity, R.string.permission_storage_denied)
                        }
                    }
            }
        }
    }
}
