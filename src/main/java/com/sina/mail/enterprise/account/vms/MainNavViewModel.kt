/*
 * Builds the rows of the side navigation from five live sources: the accounts, the current account
 * email saved in preferences, the folder groups per account, the unread counts per folder, and the
 * sizes of the local draft and sending boxes. navItemsFlow combines them on the IO dispatcher and
 * reruns buildItems on each change. buildItems lays the rows out in a fixed order as DiffItems.
 */
package com.sina.mail.enterprise.account.vms

import androidx.lifecycle.ViewModel
import com.sina.mail.common.utils.DSUtil.getPrefDataStore
import com.sina.mail.core.AttachmentHandle
import com.sina.mail.core.MailCore
import com.sina.mail.core.repo.SMAccountRepoImpl
import com.sina.mail.base.adapter.DiffItem
import com.sina.mail.enterprise.ENTApp
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.account.folderDisplayName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import mainnav.AccountNavItem
import mainnav.MainNavActionItem
import mainnav.MainNavFolderModel
import mainnav.MainNavLabelItem
import mainnav.SpaceItem

/**
 * 侧边栏数据: the current account with its folders and unread counts, the app's entries, the local
 * drafts and outbox, and the other accounts, each as a row opening its inbox.
 */
class MainNavViewModel : ViewModel() {

    fun navItemsFlow(): Flow<List<DiffItem>> {
        // distinctUntilChanged stops edits to other keys of the same preference store from
        // rebuilding the list while the email stays the same.
        val currentEmail = getPrefDataStore(MailCore.application, "current_account").data
            .map { it[SMAccountRepoImpl.EMAIL_KEY] }
            .distinctUntilChanged()
        // Only the sizes of the two boxes are used: first the drafts (forWhat 0), second the
        // sending box (forWhat 1).
        val localCounts = combine(
            MailCore.localDraftRepo.draftFlow(0),
            MailCore.localDraftRepo.draftFlow(1)
        ) { drafts, sending -> drafts.size to sending.size }
        return combine(
            MailCore.accountRepo.observeAccounts(),
            currentEmail,
            MailCore.folderRepo.observeGroups(),
            MailCore.messageRepo.observeMessages(),
            localCounts
        ) { accounts, email, folders, unread, local ->
            val unreadCounts = unread.associate { it.folderUuid to it.unreadCount }
            // A saved email that matches no account falls back to the first account. With no
            // accounts, current is null, and the account header row and folder rows are left out.
            val current = accounts.firstOrNull { it.email == email } ?: accounts.firstOrNull()
            buildItems(current?.email, accounts.map { it.email }, folders, unreadCounts, local)
        }.flowOn(Dispatchers.IO)
    }

    private fun buildItems(
        current: String?,
        accounts: List<String>,
        folders: Map<String, List<AttachmentHandle>>,
        unread: Map<String, Int>,
        local: Pair<Int, Int>
    ): List<DiffItem> {
        val app = ENTApp.getInstance()
        // 8dp in pixels for the top and bottom spacers; for example, 24 at density 3.0.
        val space = (8 * app.resources.displayMetrics.density).toInt()
        // A zero, negative or missing count shows as an empty badge.
        fun count(n: Int?) = if (n != null && n > 0) n.toString() else ""
        fun folderModel(f: AttachmentHandle, backgroundType: Int) = MainNavFolderModel(
            f.path, f.uuid, f.folderDisplayName(), f.mimeType, folderIcon(f.mimeType), count(unread[f.uuid]), backgroundType
        )

        val items = ArrayList<DiffItem>()
        if (current != null) {
            // getSettingSync is called inside the combine, which runs on IO; a missing or empty
            // nickname falls back to the email.
            val nickname = MailCore.accountRepo.findAccount(current)?.getSettingSync()?.getOrNull()?.name
            items.add(AccountNavItem(current, nickname?.takeIf { it.isNotEmpty() } ?: current, current))
        }
        items.add(SpaceItem("top", space))
        items.add(MainNavActionItem(0, R.drawable.ic_nav_contact, app.getString(R.string.nav_contacts), "", 2))
        items.add(MainNavActionItem(1, R.drawable.ic_nav_att_collection, app.getString(R.string.nav_att_collection), "", 2))
        items.add(MainNavLabelItem("folders"))
        // Only the current account's folders are listed; an account without a group adds none.
        folders[current].orEmpty().forEach { items.add(folderModel(it, 2)) }
        items.add(MainNavActionItem(2, R.drawable.ic_nav_star, app.getString(R.string.nav_star), "", 2))
        items.add(MainNavLabelItem("local"))
        items.add(MainNavActionItem(6, R.drawable.ic_nav_draft, app.getString(R.string.nav_local_draft), count(local.first), 2))
        items.add(MainNavActionItem(7, R.drawable.ic_nav_sendbox, app.getString(R.string.nav_local_sending), count(local.second), 2))
        items.add(MainNavLabelItem("office"))
        items.add(MainNavActionItem(3, R.drawable.ic_nav_location, app.getString(R.string.nav_clock_in), "", 2))
        items.add(MainNavActionItem(4, R.drawable.ic_nav_note, app.getString(R.string.nav_report), "", 2))
        // Each other account becomes one row for its inbox-type folder, carrying that inbox's
        // unread count and folder model. Accounts without such a folder are left out, and the
        // accounts label appears only when at least one row remains.
        val others = accounts.filter { it != current }.mapNotNull { email ->
            folders[email]?.firstOrNull { it.mimeType == "inbox" }?.let { inbox ->
                val model = folderModel(inbox, 1)
                MainNavActionItem(5, model.iconRes, email, model.count, 1, model)
            }
        }
        if (others.isNotEmpty()) {
            items.add(MainNavLabelItem("accounts"))
            items.addAll(others)
        }
        items.add(SpaceItem("bottom", space))
        return items
    }

    /**
     * Any other folder type gets the generic folder icon.
     */
    private fun folderIcon(type: String) = when (type) {
        "inbox" -> R.drawable.ic_folder_inbox
        "drafts" -> R.drawable.ic_folder_draft
        "sent" -> R.drawable.ic_folder_sent
        "trash" -> R.drawable.ic_folder_trash
        "junk" -> R.drawable.ic_folder_junk
        else -> R.drawable.ic_folder_other
    }
}
