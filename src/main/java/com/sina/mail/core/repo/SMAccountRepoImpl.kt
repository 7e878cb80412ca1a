/*
 * Merges the account lists of every registered provider into one shared, sorted StateFlow and
 * tracks which account is current. Each provider's account repo feeds allAccountsFlow, and an
 * init-time collector keeps one settings StateFlow and job per email, starting new ones and
 * cancelling those whose account vanished. The current account email is stored in the
 * "current_account" preference store under EMAIL_KEY and cached in currentEmail; when it is
 * missing, the first account is picked and saved.
 */
package com.sina.mail.core.repo

import androidx.datastore.preferences.core.stringPreferencesKey
import com.sina.mail.common.utils.DSUtil.getPrefDataStore
import com.sina.mail.common.utils.DSUtil.getSyncNoThrow
import com.sina.mail.common.utils.DSUtil.setSyncNoThrow
import com.sina.mail.core.MailCore
import com.sina.mail.core.SMAccount
import com.sina.mail.core.SMAccountSetting
import com.sina.mail.core.utils.FlowInitEmptyList
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * 汇总各供应商的账户仓库，并维护当前账户
 **/
class SMAccountRepoImpl(val coreConfig: MailCore.ProviderRegistry) : AccountListRepo {

    /**
     * One account repo per provider, in provider order; every merged list and count below is built
     * from these.
     */
    private val accountSources = coreConfig.providers.map { it.accountRepo }

    /** 读取所有供应商账户，将账户列表合并 */
    private val allAccountsFlow: StateFlow<List<SMAccount>> = combine(accountSources.map { it.observeAccounts() }) { arr ->
        val totalList = ArrayList<SMAccount>()
        arr.forEach {
            totalList.addAll(it)
        }

        totalList.also {
            // Sorts ascending by lastUpdate; the sort is stable, so accounts with equal lastUpdate
            // keep provider order.
            if (it.size > 1)
                it.sortWith(AccountComparator())
        }
    }
        .stateIn(MailCore.globalSyncScope, SharingStarted.Eagerly, FlowInitEmptyList)

    /**
     * Keyed by email; the Job is what gets cancelled when that email disappears from the account
     * list.
     */
    private val settingsFlows = ConcurrentHashMap<String, Pair<StateFlow<SMAccountSetting>, Job>>()

    init {
        MailCore.globalSyncScope.launch {
            // 监听所有账户的 settingSignals, 保证其最终刷新
            allAccountsFlow.collect { list: List<SMAccount> ->
                val outdatedAccountEmails = settingsFlows.keys.toMutableSet()
                list.forEach { account: SMAccount ->
                    val email = account.email
                    outdatedAccountEmails.remove(email)
                    if (settingsFlows[email] == null) {
                        // The suspending stateIn waits for the first settings value, so new
                        // accounts are set up one after another inside this collector.
                        val flow = account.settings.stateIn(this)
                        val job = launch { flow.collect() }
                        settingsFlows.putIfAbsent(email, flow to job)
                    }
                }

                // Cancelling the job stops collecting settings for an account that is no longer
                // listed.
                outdatedAccountEmails.forEach { email: String ->
                    settingsFlows.remove(email)?.second?.cancel()
                }
            }
        }
    }


    companion object {
        val EMAIL_KEY = stringPreferencesKey("email")
    }


    override fun observeAccounts(): Flow<List<SMAccount>> = allAccountsFlow

    /**
     * Returns the largest single provider count, not the sum: counts 2 and 3 give 3. With no
     * providers, maxOf throws.
     */
    override fun count(): Long = accountSources.maxOf { it.count() }


    /**
     * With realtime false, this returns the cached snapshot, which is empty until the combined
     * flow first emits.
     */
    override fun listAccounts(realtime: Boolean): List<SMAccount> = if (realtime) loadAccounts() else allAccountsFlow.value

    override fun findAccount(email: String): SMAccount? {
        // Only the provider chosen for this email is asked.
        return coreConfig.findProvider(email).accountRepo.findAccount(email)
    }

    override fun loadAccounts(): ArrayList<SMAccount> {
        val totalList = ArrayList<SMAccount>()

        accountSources.forEach {
            totalList.addAll(it.loadAccounts())
        }

        totalList.also {
            if (it.size > 1)
                // Sorted by lastUpdate, the same order observeAccounts uses.
                it.sortWith(AccountComparator())
        }

        return totalList
    }

    suspend fun getAllAccountsSuspend(): List<SMAccount> = withContext(Dispatchers.IO) {
        loadAccounts()
    }


    fun findAccount(email: String, realtime: Boolean): SMAccount? {
        return if (!realtime) {
            allAccountsFlow.value.find { it.email == email }
        } else findAccount(email)
    }

    suspend fun getAccountSuspend(email: String): SMAccount? = withContext(Dispatchers.IO) {
        findAccount(email)
    }

    private class AccountComparator : Comparator<SMAccount> {
        override fun compare(o1: SMAccount, o2: SMAccount): Int {
            // compareValues orders a null lastUpdate before any value.
            return compareValues(o1.lastUpdate, o2.lastUpdate)
        }
    }

    /**
     * Emits null when no email is stored or the stored email is not in the cached list.
     */
    private val currentAccountFlow: StateFlow<SMAccount?> =
        getPrefDataStore(MailCore.application, "current_account").data.map { pref ->
            pref[EMAIL_KEY]?.let { findAccount(it, false) }
        }.stateIn(MailCore.globalSyncScope, SharingStarted.Eagerly, null)

    fun getCurrentAccount(): SMAccount? {
        return currentAccountFlow.value ?: listAccounts(false).firstOrNull()
    }

    /**
     * An empty string means the current email has not been resolved yet.
     */
    private var currentEmail = ""

    fun resolveCurrentAccount(): SMAccount? {
        synchronized(this) {
            if (currentEmail.isEmpty()) {
                // A failed read yields null, which is kept as "" so the fallback below runs.
                currentEmail = getSyncNoThrow(MailCore.application, "current_account", EMAIL_KEY).getOrNull() ?: ""
            }

            if (currentEmail.isEmpty()) {
                // With no stored email, the first cached account is used, falling back to a fresh
                // load, and its email is saved.
                return (allAccountsFlow.value.firstOrNull() ?: loadAccounts().firstOrNull()).also {
                    setCurrentEmail(it?.email.orEmpty())
                }
            }
        }

        // Lookup order is the cached list, then the owning provider, then the first loaded
        // account. If nothing is found, the empty email is saved.
        return allAccountsFlow.value.find { it.email == currentEmail } ?: findAccount(currentEmail) ?: loadAccounts().firstOrNull().also {
            setCurrentEmail(it?.email.orEmpty())
        }

    }


    /**
     * 刷新所有账户的远程设置。
     * 一般不阻塞当前协程
     */
    fun refreshAllRemoteSettings() {
        MailCore.globalSyncScope.launch {
            getAllAccountsSuspend().forEach { account ->
                try {
                    // Throwable is swallowed, so one failing account does not stop the refresh of
                    // the others.
                    account.refreshRemoteSetting()
                } catch (e: Throwable) {
                    // 单个账户刷新失败时忽略，继续刷新其它账户
                }
            }
        }
    }

    fun setCurrentEmail(email: String) {
        // This is an unlocked fast path that is rechecked under the lock. currentEmail changes
        // only after the store write call returns.
        if (currentEmail == email) return
        synchronized(this) {
            if (currentEmail == email) {
                return
            } else setSyncNoThrow(MailCore.application, "current_account", EMAIL_KEY, email).also {
                currentEmail = email
            }
        }
    }

}
