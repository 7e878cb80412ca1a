/*
 * Launcher screen that picks where the app goes on start. If database init failed, it shows a
 * non-cancelable dialog whose OK button wipes app data and restarts the process. Otherwise it
 * loads the current account and opens the message list. With no account, it starts migration when
 * the old database file exists, or opens login. The migration result comes back to
 * onActivityResult under request code 1, which runs the account check again.
 */
package com.sina.mail.enterprise

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.sina.mail.base.dialog.BaseAlertDialog
import com.sina.mail.enterprise.account.LoginActivity
import com.sina.mail.enterprise.account.vms.AccountViewModel
import com.sina.mail.enterprise.common.PreferenceManager
import com.sina.mail.enterprise.message.MessageListActivity
import com.sina.mail.enterprise.migration.MigrationToMailCoreActivity
import com.sina.mail.enterprise.migration.MigrationViewModel
import com.sina.mail.lib.push.HwPushController
import com.sina.mail.lib.push.PushManager2
import kotlinx.coroutines.launch

class SplashActivity : ENTBaseActivity() {

    val accountViewModel : AccountViewModel by viewModels<AccountViewModel>()
    val migrationViewModel : MigrationViewModel by viewModels<MigrationViewModel>()

    val appDataCleaner : AppDataCleaner by lazy { AppDataCleaner(filesDir, externalCacheDir) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupViewGroups(null, null)

        // A second launcher intent that lands in a task where this activity is not the root is
        // closed, so the running task is shown instead of a new splash.
        if (!isTaskRoot
            && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
            && Intent.ACTION_MAIN == intent.action
        ) {
            finish()
            return
        }

        val dbInitError = ENTApp.getInstance().dbInitError
        if (dbInitError != null){
            val builder = BaseAlertDialog.AlertBuilder().apply {
                cancelable = false
                titleRes = R.string.delete_data_required
                msgRes = R.string.delete_data_required_message
                positiveRes = R.string.ok
                positiveListener = {
                    lifecycleScope.launch { CleanAppFiles(appDataCleaner).clean(this).run {
                        // Here this is the clean result. On true, the launch activity is started
                        // in a fresh task and the process exits, so the app comes back up with its
                        // data gone.
                        if (this) {
                            val context = this@SplashActivity
                            val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
                            context.startActivity(Intent.makeRestartActivityTask(launchIntent!!.component))
                            Runtime.getRuntime().exit(0)
                        }
                    } }
                }
            }
            dialogs.obtain(BaseAlertDialog.AlertHelper::class.java)
                .show(this, builder)
            // Returning here skips the push token fetch and account loading while the database
            // cannot be used.
            return
        }


        // The token is fetched only after the privacy agreement has been accepted, and only when
        // the controller is an HwPushController.
        if(PreferenceManager.isPrivacyProtocolAccepted()){
            (PushManager2.controller as? HwPushController)?.fetchToken(this)
        }

        //先读取当前账号，没有则检查旧版数据库进行迁移，或进入登录页面
        lifecycleScope.launch {
            val account = accountViewModel.loadCurrentAccount(true)
            if (account != null) {
                startActivitySafely(MessageListActivity.IntentFactory.createIntent(this@SplashActivity), null)
                finish()
            } else {
                // 确保迁移 ViewModel 已创建
                migrationViewModel
                // Reading migrationViewModel just above makes the viewModels delegate create it
                // before the migration activity starts.
                if(ENTApp.getInstance().getDatabasePath("sinamail.db").exists()) {
                    // The splash stays open so it can receive the migration result under request
                    // code 1.
                    startActivityForResult(
                        Intent(this@SplashActivity, MigrationToMailCoreActivity::class.java),
                        1
                    )
                }else{
                    startActivitySafely(LoginActivity.Launcher.createIntent(this@SplashActivity), null)
                    finish()
                }
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(requestCode){
            1 ->{
                if(resultCode == Activity.RESULT_OK){
                    lifecycleScope.launch {
                        val account = accountViewModel.loadCurrentAccount(true)
                        if (account != null) {
                            startActivitySafely(
                                MessageListActivity.IntentFactory.createIntent(
                                    this@SplashActivity
                                ),
                                null
                            )
                        } else {
                            startActivitySafely(LoginActivity.Launcher.createIntent(this@SplashActivity), null)
                        }
                        finish()

                    }
                } else {
                    // Any result other than OK, such as a cancelled migration, just closes the
                    // splash.
                    finish()
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object{
         const val requestCode = 0
    }

}
