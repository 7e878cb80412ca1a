/*
 * Moves old account data and cached files into the new mail core on a screen the back key cannot
 * leave. onCreate starts doMigration in the lifecycle scope. doMigration reads the old accounts
 * and file paths through MigrationViewModel, migrates them, and then shows one of three results:
 * every account already logged in, some accounts failed, or success. The migrating flag marks a
 * run in progress, and finishIfIdle checks it before it clears the old cache and closes the page.
 */
package com.sina.mail.enterprise.migration

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.sina.mail.base.BaseActivity
import com.sina.mail.base.dialog.ActionClickListener
import com.sina.mail.common.log.SMLog
import com.sina.mail.common.utils.AppPreferences
import com.sina.mail.common.utils.DSUtil
import com.sina.mail.core.DuplicateAuthException
import com.sina.mail.core.SMAccount
import com.sina.mail.enterprise.AppInitializer
import com.sina.mail.enterprise.ENTApp
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.account.DispatchClickListener
import com.sina.mail.enterprise.common.PreferenceManager
import com.sina.mail.enterprise.databinding.ActivityMigrationToMailCoreBinding
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MigrationToMailCoreActivity : BaseActivity() {

    private val viewModel: MigrationViewModel by viewModels()

    /**
     * Set by compareAndSet at the start of doMigration and reset in its finally block;
     * finishIfIdle reads it so a button click cannot close the page mid-run.
     */
    internal val migrating = AtomicBoolean(false)

    private val logger by lazy { SMLog("MigrateToMailCore") }

    private val binding by lazy { ActivityMigrationToMailCoreBinding.inflate(layoutInflater) }

    companion object {

        const val DEFAULT_CODE = 0

        // 未在迁移时，清除旧缓存并结束页面
        @JvmStatic
        fun finishIfIdle(activity: MigrationToMailCoreActivity){
            // While a migration runs this does nothing, so the click is ignored rather than
            // queued.
            if (!activity.migrating.get()) {
                activity.lifecycleScope.launch {
                    MigrationViewModel.deleteOldCache()
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                }
            }
        }
    }

    /**
     * Since back presses are swallowed, the page closes only through the finish calls in
     * doMigration or through finishIfIdle.
     */
    override fun onBackPressed() {
        // 禁止点返回键
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        // 保持屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Both secondary buttons get listeners here but stay hidden until a failure path in
        // doMigration makes them visible and replaces their text.
        binding.firstSettingsButtonLayout.secondaryButton.text = getString(R.string.close)
        binding.firstSettingsButtonLayout.secondaryButton.setOnClickListener(DispatchClickListener(this, 6))

        binding.secondSettingsButtonLayout.secondaryButton.text = "忽略并清除旧数据"
        binding.secondSettingsButtonLayout.secondaryButton.setOnClickListener(ActionClickListener(this, 9))


        lifecycleScope.launch {
            doMigration()
        }
    }

    override fun onDestroy() {
        // Destruction cancels lifecycleScope, so the release is launched in GlobalScope on the
        // main thread to make sure it still runs.
        GlobalScope.launch(Dispatchers.Main) {
            // 退出迁移流程，释放 DB
            val viewModel = viewModel
            viewModel.releaseOpenedDb()
        }
        super.onDestroy()
    }

    private suspend fun doMigration() {
        try {

            // A second concurrent call returns here without touching the UI.
            if (!migrating.compareAndSet(false, true)) return

            val viewModel = viewModel

            // 首先保存欢迎页面同意的隐私协议版本号
            val privacyProtocolVersionCode = AppPreferences.getValue(ENTApp.getInstance(), "commonCategory", "privacyProtocolVersion", "")
            // Copies the privacy protocol version accepted on the welcome page from AppPreferences
            // into the DSUtil store before any migration work.
            DSUtil.setSyncNoThrow(ENTApp.getInstance(), "app_pref_common", PreferenceManager.privacyProtocolVersionKey, privacyProtocolVersionCode)

            // An exception from either fetch or from the release makes info a failure. If a fetch
            // throws, the release here is skipped and onDestroy releases the DB later.
            val info = runCatching {

                // 读取 db 中的账户数据
                val localData = viewModel.fetchOldAccountData()

                // 读取文件
                val files = viewModel.fetchOldFilePaths()

                // 查询完毕立即释放
                viewModel.releaseOpenedDb()
                Pair(localData, files)
            }
            // A read failure leaves the old cache in place and shows both buttons, so the user
            // chooses whether to close or clear.
            if (info.isFailure) {
                binding.messageTextView.text = "账号缓存文件读取失败\n\n点击\"关闭\"按钮会退出迁移流程，下次重启时会再次尝试迁移账号登录状态；\n\n点击\"忽略并清除缓存\"按钮会在本机删除掉旧的缓存文件并跳过迁移流程，您可以重新登录账号从服务器同步数据"

                binding.progressBar.visibility = View.GONE
                binding.firstSettingsButtonLayout.secondaryButton.visibility = View.VISIBLE
                binding.secondSettingsButtonLayout.secondaryButton.visibility = View.VISIBLE

                binding.firstSettingsButtonLayout.secondaryButton.text = "关闭"
                binding.secondSettingsButtonLayout.secondaryButton.text = "忽略并清除缓存"

                return
            }
            val (localData, files) = info.getOrThrow()

            // 无账号，清除本地缓存并 finish
            if (localData.isEmpty()) {
                logger.info("delete and finish for empty old")
                MigrationViewModel.deleteOldCache()
                finish()
                return
            }

            binding.messageTextView.text = "正在迁移，请不要退出该页面"
            binding.progressBar.visibility = View.VISIBLE
            binding.firstSettingsButtonLayout.secondaryButton.visibility = View.GONE
            binding.secondSettingsButtonLayout.secondaryButton.visibility = View.GONE

            // 迁移账号
            val map = viewModel.migrate(localData)
            val successMap = mutableMapOf<String, SMAccount>()
            val duplicatedSet = mutableSetOf<String>()
            // Each address maps to a Result. Successes are collected, DuplicateAuthException
            // counts as already logged in, and every other failure is only logged.
            for ((address, result) in map) {
                if (result.isSuccess) {
                    successMap[address] = result.getOrThrow()
                } else {
                    val e = result.exceptionOrNull()
                    if (e is DuplicateAuthException) {
                        duplicatedSet += address
                    }
                    if(e != null) {
                        logger.errorWithThrowable("$address mig failed", e)
                    }
                }
            }

            // 迁移文件
            viewModel.migrateOldFiles(files)

            // For example, with 3 accounts that all throw DuplicateAuthException, 3 == 3, so the
            // old cache is deleted and the page finishes.
            if (duplicatedSet.size == map.size) {
                logger.info("complete all duplicate auth ${duplicatedSet.size}")
                MigrationViewModel.deleteOldCache()

                binding.messageTextView.text = "旧缓存的账号已经全部登录了"
                binding.progressBar.visibility = View.GONE

                setResult(Activity.RESULT_OK)
                finish()
            } else if (successMap.size + duplicatedSet.size != map.size) {

                // Failed addresses are the map keys minus the successes and minus the duplicates.
                val failedSet = map.keys.toMutableSet()
                failedSet.removeAll(successMap.keys)
                failedSet.removeAll(duplicatedSet)
                logger.info("failed ${failedSet.joinToString()}")

                binding.messageTextView.text = "部分账号迁移失败\n点击\"关闭\"按钮会退出迁移流程，下次重启时会再次尝试迁移这些账号的登录状态；\n点击\"忽略并清除缓存\"按钮会在本机删除掉旧的缓存文件并跳过迁移流程，您可以重新登录账号从服务器同步数据"
                binding.progressBar.visibility = View.GONE
                binding.firstSettingsButtonLayout.secondaryButton.visibility = View.VISIBLE
                binding.secondSettingsButtonLayout.secondaryButton.visibility = View.VISIBLE
                binding.firstSettingsButtonLayout.secondaryButton.text = "关闭"
                binding.secondSettingsButtonLayout.secondaryButton.text = "忽略并清除缓存"
            } else {

                logger.info("complete succeed ${successMap.size}, duplicate auth ${duplicatedSet.size}")
                MigrationViewModel.deleteOldCache()

                binding.messageTextView.text = "迁移成功"
                binding.progressBar.visibility = View.GONE

                // Only newly migrated accounts are refreshed; duplicates were already logged in.
                val accounts = successMap.values.toList()
                viewModel.refreshAfterSucceed(accounts)

                // The 200 ms pause keeps the success message on screen before the page closes.
                kotlinx.coroutines.delay(200)

                setResult(Activity.RESULT_OK)
                finish()
            }

            // 完成时同意了欢迎页的隐私协议，则执行 AppInitializer.init()
            if (PreferenceManager.isPrivacyProtocolAccepted()) {
                AppInitializer.init(application)
            }
        } finally {
            migrating.set(false)
        }
    }
}
