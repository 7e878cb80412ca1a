/*
 * Shows one image full-screen, zoomable, chosen by a Parcelable "key" argument that is either a
 * local path (PathKey) or a mail attachment looked up by account email and attachment uuid
 * (AttKey). onCreateView starts a coroutine that resolves the key, stores filePath and attachment,
 * loads the file with Glide and hides the buttons that do not apply. The forward and more buttons
 * open bottom-sheet menus. Their items save the image to the album, forward the attachment as a
 * new draft, or return the key to the calling activity. Both save actions read the fields set by
 * that coroutine, so they find no path until it has finished.
 */
package com.sina.mail.enterprise.attachment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import com.sina.mail.base.BaseApp
import com.sina.mail.base.BaseFragment
import com.sina.mail.base.dialog.BaseBottomSheetDialog
import com.sina.mail.base.ext.setupEdgeToEdge
import com.sina.mail.core.MailCore
import com.sina.mail.core.SMAttachment
import com.sina.mail.enterprise.ENTBaseActivity
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.account.vms.AccountViewModel
import com.sina.mail.enterprise.compose.MessageComposeActivity
import com.sina.mail.enterprise.compose.MessageComposeViewModel
import com.sina.mail.lib.permission.MultiPermissionsRequest
import com.sina.mail.lib.permission.PermissionRequester
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AttPreviewFragment : BaseFragment(), View.OnClickListener {

    /**
     * Set by the coroutine in onCreateView. It stays null until then, and also when the key has no
     * resolvable file.
     */
    private var filePath: String? = null
    /**
     * Only filled for an AttKey, and null if the repository has no matching attachment.
     */
    private var attachment: SMAttachment? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_att_preview, container, false).also {
            // Applies insets to the title bar only, leaving the image area edge to edge.
            setupEdgeToEdge(
                baseActivity,
                baseActivity.insetsController,
                arrayOf(it.requireViewById(R.id.titleBar)), null
            )
            // Makes status-bar icons light so they read against the preview's background.
            baseActivity.insetsController.isAppearanceLightStatusBars = false
        }

        val imageView: PhotoView = rootView.requireViewById(R.id.imageView)

        val backButton: ImageButton = rootView.requireViewById(R.id.backButton)
        backButton.setOnClickListener(this)

        val forwardButton: ImageButton = rootView.requireViewById(R.id.forwardButton)
        forwardButton.setOnClickListener(this)

        val moreButton: ImageButton = rootView.requireViewById(R.id.moreButton)
        moreButton.setOnClickListener(this)

        val viewModel = ViewModelProvider(this).get(AccountViewModel::class.java)

        // Resolve the image path from the key and hide the actions that don't apply to it.
        lifecycleScope.launchWhenCreated {
            // The key getter re-parses the arguments on every access, so it is read once into a
            // local here.
            val filePath: String? = when (val key = key) {
                is PathKey -> {
                    // Forwarding needs an attachment, so a path-only preview offers the more menu
                    // instead.
                    forwardButton.isVisible = false
                    key.path
                }
                is AttKey -> {
                    moreButton.isVisible = false
                    // The repository lookup runs on the IO dispatcher, and the result is assigned
                    // back on the coroutine's own context.
                    attachment = withContext(Dispatchers.IO) {
                        MailCore.attachmentRepo.getAttachment(key.email, key.attUuid)
                    }
                    // A missing attachment or file yields a null path, and nothing is loaded.
                    attachment?.getFile(false)?.absolutePath
                }
                else -> {
                    // With no argument or an unknown key type, only the back button stays usable.
                    forwardButton.isVisible = false
                    moreButton.isVisible = false
                    null
                }
            }

            // The local shadows the field, so the qualified name is needed to store it for
            // saveToAlbum.
            this@AttPreviewFragment.filePath = filePath
            if (filePath != null) {
                Glide.with(requireActivity()).load(filePath).into(imageView)
            }
        }


        return rootView
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.backButton -> requireActivity().onBackPressed()

            R.id.forwardButton -> {
                // Quietly does nothing when the host is not an ENTBaseActivity, because the dialog
                // helper and toast come from that type.
                val act = context as? ENTBaseActivity ?: return

                val key = key?: return
                // Scoped to the activity, so the draft view model outlives this fragment's menu
                // callback.
                val vm = ViewModelProvider(act).get(MessageComposeViewModel::class.java)
                val menuItems = arrayListOf<BaseBottomSheetDialog.LinearItem>(
                    BaseBottomSheetDialog.LinearItem("0", getString(R.string.save_to_album)), )

                // The item keys "0" and "1" are the values matched in itemClickListener below.
                if (key is AttKey) menuItems.add(BaseBottomSheetDialog.LinearItem("1", "作为附件发送"))

                act.dialogs.obtain(BaseBottomSheetDialog.DialogShowHelper::class.java)
                    .show(act, BaseBottomSheetDialog.BottomSheetBuilder("forward").apply {
                        linearItems = menuItems
                        backgroundRes = R.drawable.bg_bottom_action_menu
                        itemClickListener = { menuItem ->
                            when(menuItem.key){
                                "0" -> saveToAlbum(this@AttPreviewFragment)

                                "1" -> {
                                    // Does nothing if the attachment lookup returned null.
                                    attachment?.let { att ->
                                        lifecycleScope.launchWhenCreated {
                                            // A failed Result becomes null and shows the
                                            // network-error toast. On success, the compose screen
                                            // opens on the new draft's uuid.
                                            val draft = vm.createAttForwardDraft(att.contentType, listOf(att)).getOrNull()
                                            when {
                                                draft == null -> act.showToast(getString(R.string.network_error))
                                                else -> act.startActivitySafely(MessageComposeActivity.createNewMailIntent(act, draft.meta.uuid), null)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    })
            }

            R.id.moreButton -> {

                // Unlike the forward branch, this uses requireActivity, which throws if the
                // fragment is detached.
                val act = requireActivity() as? ENTBaseActivity ?: return

                val menuItems = arrayListOf<BaseBottomSheetDialog.LinearItem>()
                val key = key
                // The transform item appears only for a PathKey created with transformNetDisk set.
                if (key is PathKey && key.transformNetDisk)
                    menuItems.add(BaseBottomSheetDialog.LinearItem("0", act.getString(R.string.transform_net_disk_att)))
                menuItems.add(
                    BaseBottomSheetDialog.LinearItem("1", act.getString(R.string.save_to_album)),
                )
                act.dialogs.obtain(BaseBottomSheetDialog.DialogShowHelper::class.java)
                    .show(act, BaseBottomSheetDialog.BottomSheetBuilder("attPreview").apply {
                        linearItems = menuItems
                        backgroundRes = R.drawable.bg_bottom_action_menu
                        itemClickListener = { menuItem ->
                            when(menuItem.key){
                                "0" -> {
                                    // Hands the same key back under "key", so the caller can tell
                                    // which file to transform, then closes the preview.
                                    act.setResult(Activity.RESULT_OK, Intent().putExtra("key", this@AttPreviewFragment.key))
                                    act.finish()
                                }
                                "1" -> saveToAlbum(this@AttPreviewFragment)
                            }
                        }
                    })
            }

        }
    }

    /**
     * Null when there are no arguments or no "key" entry. That null case sends onCreateView to its
     * else branch.
     */
    private val key: Key? get() = arguments?.getParcelable("key")

    interface Key : Parcelable

    /**
     * Written as a string and then an int (1 for true). The parcel constructor must read them in
     * that same order.
     */
    class PathKey(val path: String, val transformNetDisk: Boolean): Key {
        /**
         * Throws if the parcel holds a null string where the path should be.
         */
        constructor(parcel: Parcel): this(parcel.readString()!!, parcel.readInt() != 0)

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(path)
            out.writeInt(if(transformNetDisk) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR = PathKeyCreator()

            class PathKeyCreator : Parcelable.Creator<PathKey> {
                override fun createFromParcel(parcel: Parcel) = PathKey(parcel)

                override fun newArray(size: Int): Array<PathKey?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Identifies an attachment by account email and uuid, and both are parcelled as strings in
     * that order.
     */
    class AttKey(val email: String, val attUuid: String): Key {
        /**
         * Each readString is asserted non-null, so a malformed parcel throws here.
         */
        constructor(parcel: Parcel): this(parcel.readString()!!, parcel.readString()!!)

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(email)
            out.writeString(attUuid)
        }

        companion object {
            @JvmField
            val CREATOR = AttKeyCreator()

            class AttKeyCreator : Parcelable.Creator<AttKey> {
                override fun createFromParcel(parcel: Parcel) = AttKey(parcel)

                override fun newArray(size: Int): Array<AttKey?> = arrayOfNulls(size)
            }
        }
    }

    companion object {

        /**
         * Static helper that reads the fragment's fields. It toasts and stops when the path is
         * unset or the file is gone. Otherwise it asks for storage permission and hands the
         * granted and denied lists to MediaSaveCallback.
         */
        private fun saveToAlbum(fragment: AttPreviewFragment) {
            // Null for PathKey previews, and passed on to MediaSaveCallback as is.
            val attachment = fragment.attachment
            val filePath = fragment.filePath
            if (filePath == null) {
                Toast.makeText(fragment.activity, "图片不存在", Toast.LENGTH_SHORT).show()
                return
            }
            val file = File(filePath)
            if (!file.exists()) {
                Toast.makeText(fragment.activity, "图片不存在", Toast.LENGTH_SHORT).show()
                return
            }
            // Uses request code 0 and the app-level storage title and explanation strings for the
            // permission prompt.
            PermissionRequester(fragment)
                .request(
                    MultiPermissionsRequest(
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        0,
                        BaseApp.instance.getString(R.string.permission_storage_title),
                        BaseApp.instance.getString(R.string.permission_storage_content)
                    )
                )
                .onResult { allGranted, granted, denied ->
                    MediaSaveCallback(attachment, fragment, file).onPermissionResult(ArrayList(granted), ArrayList(denied), allGranted)
                }
        }
    }
}
