/*
 * Shows the account's mail signatures and lets the user add, edit, delete or pick a default one.
 * Every server call goes through ENTAppAccountProxy and returns later as a ResultEvent on
 * EventBus, delivered on the main thread. Each request first opens a blocking progress dialog. The
 * matching handler closes that dialog, updates the shared signatures list in place, notifies the
 * adapter and saves or clears the default through SignatureSaveHelper. EventBus is registered in
 * initData and released in onDestroy; the empty indicator is registered on resume and released on
 * pause.
 */
package com.sina.mail.controller.setting.sign

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.support.v4.view.MenuItemCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuItem
import com.afollestad.materialdialogs.MaterialDialog
import com.sina.mail.core.event.ResultEvent
import com.sina.mail.controller.BaseActivity
import com.sina.mail.enterprise.R
import com.sina.mail.model.dvo.gson.ENTSignatureInfo
import com.sina.mail.model.dvo.gson.SignatureInfo
import com.sina.mail.model.proxy.AccountProxy
import com.sina.mail.model.proxy.ENTAppAccountProxy
import com.sina.mail.util.EmptyIndicatorHelper
import kotlinx.android.synthetic.main.activity_sign_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SignatureListActivity : BaseActivity(), SignatureActionListener<SignatureInfo> {

    private var adapter: SignatureAdapter? = null
    private var emptyIndicatorHelper: EmptyIndicatorHelper? = null

    /**
     * Account passed to delete and set-default requests and used for saving the default locally.
     */
    private val account by lazy { AccountProxy.getInstance().account }
    /**
     * Single list instance that backs the adapter once a list result arrives, so the row indices
     * passed to notifyItem* calls are positions in this list.
     */
    private val signatures = ArrayList<SignatureInfo>()
    private val signatureSaveHelper by lazy { SignatureSaveHelper() }
    /**
     * Main-looper handler used only to delay closing the progress dialog after a list load.
     */
    private val handle by lazy { Handler(Looper.getMainLooper()) }

    override val layoutId: Int = R.layout.activity_sign_list

    override fun onPauseCleanup() {
        super.onPauseCleanup()
        emptyIndicatorHelper?.unregister()
    }

    override fun refreshOnResume() {
        super.refreshOnResume()
        emptyIndicatorHelper?.register()
    }

    override  fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.signature_list_add_menu, menu)
        MenuItemCompat.setIconTintList(menu?.findItem(R.id.addSignature),
                ContextCompat.getColorStateList(this, R.color.white))
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Dispatches on the action string and ignores any other action; a local refresh triggers a
     * full refetch from the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ResultEvent) {
        when (event.action) {
            "signatureDelete" -> handleDeleteResult(event)
            "signatureDefault" -> handleDefaultResult(event)
            "signatureList" -> handleListResult(event)
            "signatureLocalRefreshList" -> refreshSignatures()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.addSignature) {
            startActivity(SignatureEditActivity.factory.createIntent(this))
        }
        return super.onOptionsItemSelected(item)
    }

    override fun initData(savedInstanceState: Bundle?) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // The result comes back asynchronously as a "signatureList" event, so the subscriber must
        // already be registered at this point.
        refreshSignatures()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        setupActionBar()
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        signatureRv.layoutManager = LinearLayoutManager(this)
        // The adapter starts empty and gets the real list in handleListResult.
        val adapter = SignatureAdapter(listOf())
        this.adapter = adapter
        adapter.listener = this
        signatureRv.adapter = adapter
        emptyIndicatorHelper = EmptyIndicatorHelper(this, signatureRv, R.id.empty_indicator)
    }

    @SuppressLint("ResourceType")
    private fun setupActionBar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.settings_account_signature)
    }

    private fun refreshSignatures() {
        showLoadingDialog()
        ENTAppAccountProxy.getInstance().fetchSignatures(ENTAppAccountProxy.getInstance().account, false)
    }

    /**
     * Non-cancelable indeterminate dialog, shown through showDialog so the handlers can later
     * close it via currentDialog.
     */
    private fun showLoadingDialog() {
        MaterialDialog.Builder(this)
                .cancelable(false)
                .content("加载中。。。")
                .progress(true, -1)
                .widgetColorRes(R.color.colorProgress)
                .build()
                .run(this::showDialog)
    }

    private fun handleListResult(result: ResultEvent) {
        // Posted before the success check, so the dialog closes 500 ms later on both the failure
        // and success paths.
        handle.postDelayed({ currentDialog.dismiss() }, 500)
        // On failure or an unexpected payload type, the current list is kept unchanged.
        if (!result.success || result.data !is ENTSignatureInfo) {
            showErrorToast(result.data as? Exception, getString(R.string.data_load_fail))
            return
        }

        // Final order is enterprise entries, then user entries, then weibo entries; for example 2
        // enterprise, 1 user and 1 weibo give positions 0–1, 2 and 3. Enterprise and weibo entries
        // get entSign = true; user entries keep their own value.
        signatures.clear()
        val signatureData = result.data as ENTSignatureInfo
        for (entSignature in signatureData.ent) {
            entSignature.entSign = true
        }

        signatures.addAll(signatureData.ent)

        for (userSignature in signatureData.user) {
            signatures.add(userSignature)
        }

        for (weiboSignature in signatureData.weibo) {
            weiboSignature.entSign = true
        }

        signatures.addAll(signatureData.weibo)

        // Exactly the entries whose id equals the default are checked; when no id matches, every
        // entry is unchecked.
        for (signature in signatures) {
            if (signature.id == signatureData.default) {
                signature.isChecked = true
            } else {
                signature.isChecked = false
            }
        }

        selectDefaultSignature(signatures, signatureData.default)
        // Hands over this same list instance, so later in-place edits in the delete and default
        // handlers are seen by the adapter.
        adapter?.signatures = signatures
        adapter?.notifyDataSetChanged()
    }

    private fun handleDeleteResult(result: ResultEvent) {
        currentDialog.dismiss()
        if (result.success) {
            // Removes the first entry with the result's id. The index is read before removal for
            // notifyItemRemoved, and the break ends the loop right after the list is changed. When
            // no id matches, nothing changes and no toast appears.
            for (it in signatures) {
                if (it.id == result.id) {
                    val index = signatures.indexOf(it)
                    signatures.remove(it)
                    showToast("删除成功")
                    adapter?.notifyItemRemoved(index)
                    break
                }
            }
        } else {
            showErrorToast(result.data as? Exception, "删除失败")
        }
    }

    private fun handleDefaultResult(result: ResultEvent) {
        currentDialog.dismiss()
        if (result.success) {
            // Clears the check on every other entry and refreshes its row. The target entry's
            // isChecked is not set here; the code below reads it as already set.
            for (item in signatures) {
                if (item.id != result.id && item.isChecked) {
                    item.isChecked = false
                    val index = signatures.indexOf(item)
                    adapter?.notifyItemChanged(index)
                }
            }
            signatures.find { it.id == result.id }?.let {
                val index = signatures.indexOf(it)
                adapter?.notifyItemChanged(index)
                // A checked target becomes the saved default; an unchecked one clears the saved
                // default.
                if (it.isChecked) {
                    signatureSaveHelper.setDefaultSignature(account, it)
                } else {
                    signatureSaveHelper.clearDefaultSignature(account)
                }
            }

            showToast("设置成功")

        } else {
            showErrorToast(result.data as? Exception, "设置失败")
        }
    }

    /**
     * Keeps the locally saved default in step with the server: the first entry matching defaultId
     * is saved, and with no match the saved default is cleared.
     */
    private fun selectDefaultSignature(signatures: List<SignatureInfo>, defaultId: String) {
        signatures.find { it.id == defaultId }
                ?.let { signatureSaveHelper.setDefaultSignature(account, it) }
                ?: signatureSaveHelper.clearDefaultSignature(account)
    }

    /**
     * Asks for confirmation first. Only on confirm is deletion requested by id; the outcome
     * arrives as a "signatureDelete" event.
     */
    override fun onDelete(t: SignatureInfo, position: Int) {
        MaterialDialog.Builder(this).run {
            title(R.string.tips)
            content("确定删除这条签名吗")
            positiveText(R.string.confirm)
            negativeText(R.string.cancel)
            onPositive { _, _ ->
                showLoadingDialog()
                ENTAppAccountProxy.getInstance().deleteSignature(account,t.id)
            }
            build().run(this@SignatureListActivity::showDialog)
        }
    }

    override fun onEdit(t: SignatureInfo, position: Int) {
        startActivity(SignatureEditActivity.factory.createIntent(this, t))
    }

    /**
     * Sends the requested checked state; the "signatureDefault" event drives handleDefaultResult.
     */
    override fun onSetDefault(t: SignatureInfo, checked: Boolean, position: Int) {
        showLoadingDialog()
        ENTAppAccountProxy.getInstance().setDefaultSignature(account, t.id,checked)
    }

    /**
     * Appends the exception message when there is one, for example defMsg "X" with message
     * "timeout" gives "X: timeout"; with a null exception only defMsg is shown.
     */
    private fun showErrorToast(e: Exception?, defMsg: String) {
        showToast(e?.let { "$defMsg: ${it.message}" } ?: defMsg)
    }
}
