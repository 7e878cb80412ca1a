/*
 * Lists the app's runtime permissions with their current status and lets the user act on each one.
 * Row data comes from five parallel string arrays that are loaded once, and refreshItems turns
 * them into adapter rows by checking each permission at that moment. Because onResume calls
 * refreshItems, the rows update after the user returns from system settings or a permission
 * dialog. Tapping a row opens the app settings page for notifications or already granted
 * permissions, and otherwise requests the permission using that row's dialog title and content.
 */
package com.sina.mail.enterprise.setting

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import util.createAppSettingsIntent
import com.sina.mail.enterprise.ENTBaseActivity
import com.sina.mail.enterprise.R
import com.sina.mail.enterprise.databinding.ActivityPermissionListBinding
import com.sina.mail.lib.permission.MultiPermissionsRequest
import com.sina.mail.lib.permission.PermissionRequester

class PermissionListActivity : ENTBaseActivity() {
    companion object{
        /**
         * Exposed to Java as a static field, and every request made here uses this same code, 0.
         */
        @JvmField
        val requestCode = 0
    }
    val binding: ActivityPermissionListBinding by lazy {
        ActivityPermissionListBinding.inflate(layoutInflater, null, false)
    }

    val adapter: SettingsAdapter by lazy {
        SettingsAdapter()
    }

    data class ItemInfo(
        val permission: String,
        val title: String,
        val subtitle: String,
        val requestTitle: String,
        val requestContent: String
    )

    /**
     * Every array is indexed by position in permission_list, so each of the other arrays needs at
     * least as many entries or loading throws, and any surplus entries are ignored.
     */
    private val permissionInfoList: List<ItemInfo> by lazy {
        val ret = mutableListOf<ItemInfo>()
        val resources = this.resources
        val permissions = resources.getStringArray(R.array.permission_list)
        val titles = resources.getStringArray(R.array.permission_name_list)
        val subtitles = resources.getStringArray(R.array.permission_info_list)
        val requestTitles = resources.getStringArray(R.array.permission_request_title_list)
        val requestContents = resources.getStringArray(R.array.permission_request_content_list)
        permissions.forEachIndexed { index, item ->
            ret.add(ItemInfo(item,
                titles[index],
                subtitles[index],
                requestTitles[index],
                requestContents[index]))
        }
        return@lazy ret
    }

    /**
     * Builds a fresh row list on each call, with the status text set to either opened or
     * go-to-settings.
     */
    fun refreshItems(){
        val items = mutableListOf<SettingsItem>()
        val permissionNotification = getString(R.string.permission_notification)
        for (permissionItemInfo in permissionInfoList){
            // The notification row is recognised by its title string rather than its permission
            // value, and its status comes from NotificationManagerCompat instead of
            // checkSelfPermission.
            val hasPermission: Boolean = if (permissionItemInfo.title == permissionNotification){
                val notificationManagerCompat = NotificationManagerCompat.from(this)
                notificationManagerCompat.areNotificationsEnabled()
            } else ContextCompat.checkSelfPermission(this, permissionItemInfo.permission) == PackageManager.PERMISSION_GRANTED

            // The ItemInfo is kept as userData so the click handler can recover which permission a
            // row stands for.
            items.add(SettingsItem.Normal2Item(
                title =  permissionItemInfo.title,
                subtitle = permissionItemInfo.subtitle,
                info = getString(if (hasPermission) R.string.sm_permission_opened else R.string.goto_setting),
                userData = permissionItemInfo
            ))
        }

        adapter.setItems(items)
    }

    private fun askForPermission(permissionItemInfo: ItemInfo) {
        val multiPermissionsRequest = MultiPermissionsRequest(arrayOf(permissionItemInfo.permission), requestCode, permissionItemInfo.requestTitle, permissionItemInfo.requestContent)

        lastRequestTime = System.currentTimeMillis()

        val listener = PermissionResultListener(this)
        // The result callback copies the granted and denied collections into new ArrayLists before
        // passing them to PermissionResultListener.
        PermissionRequester(this).request(multiPermissionsRequest)
            .onResult { allGranted, granted, denied -> listener.onPermissionResult(ArrayList(granted), ArrayList(denied), allGranted) }
    }


    var lastRequestTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupViewGroups(arrayOf<View>(binding.incTitleBar.root), null)
        initTitleBar(binding.incTitleBar, getString(R.string.system_permission_manager))

        setContentView(binding.root)

        binding.permissionRecyclerView.setHasFixedSize(true)
        binding.permissionRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.permissionRecyclerView.adapter = adapter
        adapter.onItemClickListener = { seletedItem ->
            if(seletedItem is SettingsItem.Normal2Item){
                val permissionItemInfo = seletedItem.userData
                // Rows of other types, or rows without an ItemInfo in userData, are ignored.
                if(permissionItemInfo is ItemInfo) {
                    // Notifications and already granted permissions are managed in the system settings
                    if (seletedItem.title == getString(R.string.permission_notification) ||
                        ContextCompat.checkSelfPermission(this, permissionItemInfo.permission) == PackageManager.PERMISSION_GRANTED
                    ) {
                        this.startActivitySafely(createAppSettingsIntent(), null)
                    } else {
                        askForPermission(permissionItemInfo)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebuilding here picks up permission changes made while the activity was in the
        // background.
        refreshItems()
    }
}
