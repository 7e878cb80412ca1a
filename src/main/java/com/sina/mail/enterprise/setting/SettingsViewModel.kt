/*
 * Builds the rows of the settings screens and performs the actions those rows trigger, each on the
 * IO dispatcher. createMainSettings and createServerConfigSettings turn the stored account, its
 * settings and preference values into ordered SettingsItem lists. cleanCache, feedback,
 * saveServerConfig and updateNickname do the work behind the rows and return a Result instead of
 * throwing. Accounts are looked up by email through MailCore.accountRepo, and a missing account
 * becomes an UnauthorizedException inside the Result. checkCredentials, in the companion object,
 * turns entered form fields into a PwdServerConfig, which saveServerConfig can then log in with
 * and store.
 */
package com.sina.mail.enterprise.setting

import androidx.lifecycle.ViewModel
import com.sina.mail.core.Identifiable
import com.sina.mail.core.MailCore
import com.sina.mail.core.PwdServerConfig
import com.sina.mail.core.SMAccount
import com.sina.mail.core.UnauthorizedException
import com.sina.mail.core.utils.FileUtil
import com.sina.mail.ixnovik.ENTAccount
import com.sina.mail.enterprise.ENTApp
import com.sina.mail.enterprise.GlobalErrorHandler
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.common.PreferenceManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import util.requireNotEmpty

/**
 * Holds no screen state of its own, so each method rebuilds its result from the repository,
 * preferences and files every time it is called.
 */
class SettingsViewModel : ViewModel() {

    private val app = ENTApp.getInstance()

    private val feedbackSender = FeedbackSubmitter

    /**
     * Deletes only the contents of the internal and external cache directories, not the
     * directories themselves. listFiles gives null when a directory is absent or unreadable, and
     * that directory is then skipped. Any exception passes through GlobalErrorHandler.unwrapError
     * and is returned as a failure.
     */
    suspend fun cleanCache(): Result<Any?> = withContext(Dispatchers.IO) {
        try {
            app.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
            app.externalCacheDir?.listFiles()?.forEach { it.deleteRecursively() }
            Result.success(null)
        } catch (e: Throwable) {
            Result.failure(GlobalErrorHandler.unwrapError(e))
        }
    }

    suspend fun createServerConfigSettings(email: String): Result<Pair<SMAccount, List<SettingsItem>>> =
        withContext(Dispatchers.IO) {
            return@withContext runCatching {
                // A lookup miss throws UnauthorizedException, and an account that is not an
                // ENTAccount makes the cast below throw. runCatching turns either into the
                // returned failure.
                val account = MailCore.accountRepo.findAccount(email) ?: throw UnauthorizedException(email)
                val acc = (account as ENTAccount)
                val serverConfig = acc.serverConfig
                // Only password-based configs produce rows: a read-only username row and an
                // editable row filled with the stored password. Any other config type yields the
                // account with an empty list.
                val sections = if (serverConfig is PwdServerConfig) {
                    listOf(
                        SettingsItem.NormalItem(
                            title = app.getString(com.sina.mail.base.R.string.username),
                            subtitle = acc.email
                        ),
                        SettingsItem.EditorItem(
                            title = app.getString(com.sina.mail.base.R.string.pwd),
                            editText = serverConfig.pwd
                        )
                    )
                } else {
                    emptyList()
                }
                Pair(account, sections)
            }
        }

    suspend fun createMainSettings(): List<SettingsItem> = withContext(Dispatchers.IO) {
        val settings = mutableListOf<SettingsItem>()

        // Only the first loaded account feeds this screen. With no account, the summary and
        // nickname rows are left out and the mail notice switch shows off.
        val account = MailCore.accountRepo.loadAccounts().firstOrNull()

        // getSettingNoThrow returns a Result, and getOrNull discards its failure. A settings load
        // error therefore hides the summary and nickname rows instead of failing the whole list.
        val accountSetting = account?.getSettingNoThrow()?.getOrNull()

        accountSetting?.let {
            settings.add(SettingsItem.AccountSimpleItem(it))
        }

        // Account info
        with(app) {
            settings.add(SettingsItem.LabelItem(getString(R.string.settings_label_account_info)))

            if (accountSetting != null) {
                settings.add(
                    SettingsItem.NormalItem(
                        title = getString(R.string.settings_account_nickname),
                        subtitle = accountSetting.name,
                    )
                )
            }

            // The signature and password rows are added whether or not the account settings
            // loaded.
            settings.add(
                SettingsItem.NormalItem(
                    title = getString(R.string.settings_signature),
                )
            )

            settings.add(
                SettingsItem.NormalItem(
                    showDividerLine = false,
                    title = getString(R.string.settings_account_pwd),
                )
            )
        }

        // Preferences
        settings.add(SettingsItem.LabelItem(app.getString(R.string.settings_label_preference)))
        settings.add(
            SettingsItem.SwitchItem(
                title = app.getString(R.string.settings_mail_notice),
                checked = if (account != null) {
                    // A missing stored value (null) counts as off.
                    PreferenceManager.readAccountBoolean(PreferenceManager.pushEnableKey, account.email) ?: false
                } else {
                    false
                },
            )
        )

        settings.add(
            SettingsItem.NormalItem(
                title = app.getString(com.sina.mail.base.R.string.theme_mode),
            )
        )

        with(app) {
            settings.add(
                SettingsItem.NormalItem(
                    title = getString(R.string.settings_text_size),
                    subtitle = when (PreferenceManager.getScaleLevel()) {
                        1 -> {
                            getString(R.string.text_scale_s)
                        }
                        3 -> {
                            getString(R.string.text_scale_l)
                        }
                        4 -> {
                            getString(R.string.text_scale_xl)
                        }
                        else -> {
                            getString(R.string.text_scale_m)
                        }
                    }
                )
            )
        }

        // Total size of internal and external cache directories
        settings.add(
            SettingsItem.NormalItem(
                showDividerLine = false,
                title = app.getString(R.string.settings_clear_cache_files),
                subtitle = FileUtil.formatSize(
                    arrayOf(app.cacheDir, app.externalCacheDir)
                        .sumOf { if (it?.isDirectory == true) it.walk().sumOf { f -> if (f.isFile) f.length() else 0L } else it?.length() ?: 0L }
                        .toDouble()
                )
            )
        )

        // Privacy
        settings.add(
            SettingsItem.LabelItem(
                title = app.getString(R.string.privacy)
            )
        )

        settings.add(
            SettingsItem.NormalItem(
                title = app.getString(R.string.settings_privacy)
            )
        )

        settings.add(
            SettingsItem.NormalItem(
                showDividerLine = false,
                title = app.getString(R.string.settings_privacy_summary)
            )
        )

        // Other
        settings.add(
            SettingsItem.LabelItem(
                title = app.getString(R.string.other)
            )
        )

        settings.add(
            SettingsItem.NormalItem(
                title = app.getString(R.string.settings_feedback)
            )
        )

        settings.add(
            SettingsItem.NormalItem(
                showDividerLine = false,
                title = app.getString(R.string.settings_about)
            )
        )

        // The same action-bar height is used for the space above the logout button and the space
        // below it.
        val spaceHeight = app.resources.getDimensionPixelSize(R.dimen.common_action_bar_height)

        settings.add(SettingsItem.SpaceItem(spaceHeight))

        settings.add(SettingsItem.ButtonItem(title = app.getString(R.string.logout)))

        settings.add(SettingsItem.SpaceItem(spaceHeight))

        settings
    }

    suspend fun feedback(email: String, content: String, picPaths: ArrayList<String>, allowUploadLog: Boolean): Result<Any?> {
        return withContext(Dispatchers.IO) {
            try {
                // submit takes the picture paths before the content, so its argument order differs
                // from this method's parameter order.
                feedbackSender.submit(email, picPaths, content, allowUploadLog)
                Result.success(null)
            } catch (e: Throwable) {
                Result.failure(GlobalErrorHandler.unwrapError(e))
            }
        }
    }


    suspend fun saveServerConfig(config: Identifiable): Result<Any?> {
        return withContext(Dispatchers.IO) {
            try {
                // config.key is used as the account email for the lookup.
                val account = MailCore.accountRepo.findAccount(config.key) ?: throw UnauthorizedException(config.key)
                (account as ENTAccount).let {
                    // login runs before updateConfig. If login throws, the config is not stored
                    // and the unwrapped error is returned.
                    it.login(config)
                    it.updateConfig(config)
                }
                Result.success(null)
            } catch (e: Throwable) {
                Result.failure(GlobalErrorHandler.unwrapError(e))
            }
        }
    }


    suspend fun updateNickname(email: String, nickname: String): Result<Any?> {
        return withContext(Dispatchers.IO) {
            // Unlike the other actions, this one returns errors as caught, without passing them
            // through GlobalErrorHandler.unwrapError.
            return@withContext runCatching {
                val account = MailCore.accountRepo.findAccount(email)
                    ?: throw UnauthorizedException(email)
                (account as ENTAccount).updateNickname(nickname)
                null
            }
        }
    }


    companion object {

        fun checkCredentials(email: String, fields: Map<String, String>): Result<Identifiable> {
            return kotlin.runCatching {
                // findAccount is called with false here, unlike the other lookups. A null or
                // non-ENTAccount result throws UnsupportedOperationException, which becomes a
                // failure.
                when (val account = MailCore.accountRepo.findAccount(email, false)) {
                    is ENTAccount -> {
                        val pwd = fields["pwd"]
                        // If requireNotEmpty throws for the "pwd" field, runCatching catches the
                        // exception and it is returned as an unwrapped failure.
                        pwd.requireNotEmpty("密码不能为空")

                        // This return is non-local because runCatching is inline. It leaves
                        // checkCredentials directly with the success Result, so the getOrElse
                        // below handles only exceptions.
                        return Result.success(PwdServerConfig(email, pwd))
                    }
                    else -> {
                        throw UnsupportedOperationException()
                    }
                }
            }.getOrElse { Result.failure(GlobalErrorHandler.unwrapError(it)) }
        }
    }
}
