/*
 * Shows the signed-in account's business card and QR code, and lets the user save the card to the
 * photo album. onCreate inflates and attaches the layout, then, on the IO dispatcher, loads the
 * current account and gets a token for its email from ENTAuthorizer. Back on the main thread,
 * loadCardImages uses that token to have Glide fetch both images. onClick handles the save view:
 * it asks for storage permission first and only then runs saveCardToAlbum. Any failure while
 * getting the token ends in a network-error toast instead of the images.
 */
package com.sina.mail.enterprise.account

import android.Manifest
import android.content.ContentValues
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import androidx.activity.viewModels
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.sina.mail.base.BaseApp
import com.sina.mail.core.UnauthorizedException
import com.sina.mail.core.utils.DigestUtil
import com.sina.mail.ixnovik.ENTAccount
import com.sina.mail.ixnovik.ENTAuthorizer
import com.sina.mail.enterprise.ENTBaseActivity
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.account.vms.AccountViewModel
import com.sina.mail.enterprise.databinding.ActivityBusinessCardBinding
import com.sina.mail.enterprise.privacy.PermissionHelper
import com.sina.mail.lib.permission.MultiPermissionsRequest
import com.sina.mail.lib.permission.PermissionRequester
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import okio.ByteString.Companion.encode

class BusinessCardActivity : ENTBaseActivity() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Lazy, so the layout is inflated on first access, which is the setup calls in onCreate before
     * setContentView.
     */
    private val binding by lazy { ActivityBusinessCardBinding.inflate(layoutInflater) }


    private val viewModel by viewModels<AccountViewModel>()


    private fun loadCardImages(token: String) {
        // Disk caching is off, so each visit downloads both images again with the current token.
        // Each placeholder shows until its download finishes.
        Glide.with(this).load(String.format("https://mailapi.example/1/businesscard?token=%s&loginfrom=app", token)).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.mipmap.def_business_card_big).into(binding.avatarImage)
        Glide.with(this).load(String.format("https://mailapi.example/1/businessqrcode?loginfrom=app&token=%s", token)).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.mipmap.def_qr_business_card).into(binding.qrImage)
    }

    override fun onClick(v: View) {
        if (v.id == R.id.save_image_text) {
            // Storage is saved only when allGranted is true. Any denial shows the dialog instead,
            // and the other two callback values are ignored.
            PermissionRequester(this).request(MultiPermissionsRequest(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 0, BaseApp.instance.getString(R.string.permission_storage_title), BaseApp.instance.getString(R.string.permission_storage_content))).onResult { allGranted, _, _ ->
                if (allGranted) {
                    showToast(getString(if (saveCardToAlbum()) R.string.msg_image_save_succ else R.string.msg_image_save_fail))
                } else {
                    PermissionHelper.showPermissionDeniedDialog(this, R.string.request_storage_permission)
                }
            }
        }
    }

    /** Writes the card the screen shows to the album, as a new MediaStore image. */
    private fun saveCardToAlbum(): Boolean = try {
        // Converts whatever drawable the card view holds at the moment of the tap. If the download
        // has not finished, the placeholder card is what gets saved.
        val card = binding.avatarImage.drawable.toBitmap()
        // insert returns null when no row can be created, and the check on the next line then
        // makes the result false.
        val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "business_card_${System.currentTimeMillis()}.png")
            put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png")
        })
        // The result is the Boolean from compress. A null stream throws, and the catch turns that
        // into false; use closes the stream either way.
        uri != null && contentResolver.openOutputStream(uri)!!.use { card.compress(Bitmap.CompressFormat.PNG, 100, it) }
    } catch (e: Exception) {
        Logger.error("BusinessCardActivity", "save card", e)
        false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViewGroups(arrayOf<View>(binding.incTitleBar.root), arrayOf<View>(binding.root))
        initTitleBar(binding.incTitleBar, getString(R.string.my_business_card))
        setContentView(binding.root)

        binding.saveImageText.setOnClickListener(clickProxy)

        // lifecycleScope cancels this coroutine when the activity is destroyed, so loadCardImages
        // never runs after that.
        lifecycleScope.launch {
            try {
                val token = withContext(Dispatchers.IO) {
                    // A missing account, or one that is not an ENTAccount, throws here. The catch
                    // below turns that into the same error toast.
                    val acct = viewModel.loadCurrentAccount(true) as? ENTAccount
                            ?: throw UnauthorizedException()

                    val email = acct.email

                    val algorithm = DigestUtil.Algorithm.MD5
                    val bytes = (email + "BUSINESS_CARD_H5").encode(Charsets.UTF_8)
                    val hash = when (algorithm) {
                        DigestUtil.Algorithm.MD5 -> bytes.md5()
                        DigestUtil.Algorithm.SHA1 -> bytes.sha1()
                        DigestUtil.Algorithm.SHA256 -> bytes.sha256()
                        DigestUtil.Algorithm.SHA512 -> bytes.sha512()
                    }.hex()

                    val url = String.format("https://webmail.example/businesscard?email=%s&hash=%s", email, hash)

                    // As the last expression of the withContext block, this call's result becomes
                    // token.
                    ENTAuthorizer.instance.refreshToken(email)

                }

                loadCardImages(token)
            } catch (e: Throwable) {
                showToast(getString(R.string.net_error_try_again))
            }
        }
    }

}
