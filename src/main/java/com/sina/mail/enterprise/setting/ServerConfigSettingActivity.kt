/*
 * Shows the server configuration of the account whose email comes in the intent as editable rows,
 * and saves it when the title-bar text is tapped. onCreate checks the email, sets up the list and
 * launches loadData, which fills the adapter. save turns the adapter's item map into strings,
 * checks it, then saves it and closes the screen on success. Each step reads the email extra
 * again.
 */
package com.sina.mail.enterprise.setting

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.sina.mail.core.SMAccount
import com.sina.mail.core.SimpleMsgException
import com.sina.mail.enterprise.ENTBaseActivity
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.databinding.ActivitySettingBinding
import com.sina.mail.ixnovik.ENTApiException
import kotlinx.coroutines.launch

class ServerConfigSettingActivity : ENTBaseActivity() {

    /**
     * Set by loadData from the first value of the loaded pair.
     */
    private var serverConfig: SMAccount? = null

    private val binding: ActivitySettingBinding by lazy {
        ActivitySettingBinding.inflate(layoutInflater)
    }

    private val viewModel by viewModels<SettingsViewModel>()

    private val adapter by lazy {
        SettingsAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        setupViewGroups(arrayOf<View>(binding.incTitleBar.root), null)
        initTitleBar(binding.incTitleBar, getString(R.string.settings_account_pwd))

        // The title text acts as the save button; onClick matches its id and launches save.
        binding.incTitleBar.titleText.text = getString(R.string.save)
        binding.incTitleBar.titleText.isVisible = true
        binding.incTitleBar.titleText.setOnClickListener(clickProxy)

        val mail = intent.getStringExtra("email")
        // A missing or empty email closes the screen before the list or any loading is set up.
        if (mail.isNullOrEmpty()) {
            showToast(getString(R.string.ent_server_setting_get_data_error))
            finish()
            return
        }

        binding.recyclerView.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@ServerConfigSettingActivity)
            adapter = this@ServerConfigSettingActivity.adapter
        }

        // The load runs in lifecycleScope, so it is cancelled if the activity is destroyed.
        lifecycleScope.launch {
            loadData()
        }
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.titleText -> {
                lifecycleScope.launch {
                    save()
                }
            }
        }
    }

    private suspend fun loadData() {
        val mail = intent.getStringExtra("email") ?: return
        viewModel.createServerConfigSettings(mail).run {
            if (isSuccess) {
                val pair = getOrThrow()
                serverConfig = pair.first
                adapter.setItems(pair.second)
            } else {
                // Falls back to a fixed text when the failure carries no message.
                showToast(exceptionOrNull()?.message ?: "加载失败")
            }
        }
    }

    private suspend fun save() {
        val mail = intent.getStringExtra("email") ?: return
        try {
            // getOrThrow throws on a failed check, so check errors reach the same catch as save
            // errors; the progress dialog only opens after the check passes.
            val values = SettingsViewModel.checkCredentials(mail, adapter.itemMap.entries.associate { it.key.toString() to it.value.toString() }).getOrThrow()
            showProgressDialog(false)
            viewModel.saveServerConfig(values).getOrThrow()
            showProgressWithDefaults(result = true) {
                finish()
            }
        } catch (t: Throwable) {
            // Picks the message by error type; anything other than the two handled types gets the
            // generic connection alert.
            showProgressWithDefaults(result = false) {
                // 1002 / 1003: the server rejected the changed credentials
                if (t is ENTApiException && (t.code == 1002 || t.code == 1003)) {
                    showAlertDialog("保存失败", "修改后的密码不正确")
                } else if (t is SimpleMsgException) {
                    showToast(t.message)
                } else {
                    showAlertDialog("服务器连接失败", "请检查配置是否正确以及确保网络通畅")
                }
            }
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

}
