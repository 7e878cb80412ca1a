/*
 * Shows a settings screen that lists the app's runtime permissions plus a notification row, each
 * marked as opened or as needing setup. Row data comes from five parallel string arrays, and the
 * list is rebuilt from the current system state on every resume. Tapping a row either opens the
 * app details settings page or starts a permission request whose callback refreshes the list on
 * grant. requestStartTime links each tap to its callback so the screen can time how quickly a
 * denial came back.
 */
package com.sina.mail.controller.setting

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.sina.mail.controller.BaseActivity
import com.sina.mail.controller.setting.SettingItem.NormalItem
import com.sina.mail.enterprise.R
import com.sina.mail.lib.permission.MultiPermissionsRequest
import com.sina.mail.util.AppSettingsHelper
import com.sina.mail.util.NotificationUtil
import com.permission.request.PermissionRequest

class PermissionListActivity: BaseActivity() {

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, PermissionListActivity::class.java)
        }
    }

    private val permissionRecyclerView by lazy { findViewById<RecyclerView>(R.id.rvPermissions) }
    private val adapter by lazy { SettingsAdapter() }
    /**
     * Built from five string arrays read at the same index, so every array must be at least as
     * long as the permission array or the lookup throws; array order is also the row order.
     */
    private val permissionInfoList by lazy {
        mutableListOf<ItemInfo>().apply {
            val permissionArray = resources.getStringArray(R.array.setting_permission_list_array)
            val permissionTitles = resources.getStringArray(R.array.setting_permission_list_title_array)
            val permissionTips = resources.getStringArray(R.array.setting_permission_list_tips_array)
            val permissionRequestTitles = resources.getStringArray(R.array.setting_permission_list_request_title_array)
            val permissionRequestContents = resources.getStringArray(R.array.setting_permission_list_request_content_array)

            permissionArray.forEachIndexed { index, permission ->
                add(ItemInfo(
                        permission,
                        permissionTitles[index],
                        permissionTips[index],
                        permissionRequestTitles[index],
                        permissionRequestContents[index]
                ))
            }
        }
    }

    /**
     * Set just before each request and read in that request's callback; a new tap overwrites it.
     */
    private var requestStartTime: Long = 0

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        setupToolbar()
        initRecyclerView()
    }

    override fun onResume() {
        super.onResume()
        // Refreshing here rather than once in initViews lets the rows reflect changes made while
        // the screen was in the background, such as in the settings page opened from a row.
        refreshPermissionStates()
    }

    override fun getLayoutId(): Int = R.layout.activity_permission_list

    private fun checkPermissionGranted(permission: String) =
            ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

    private fun initRecyclerView() {
        permissionRecyclerView.setHasFixedSize(true)
        permissionRecyclerView.layoutManager = LinearLayoutManager(this)
        permissionRecyclerView.adapter = adapter

        adapter.setOnItemClickListener {
            // Only NormalItem rows carrying an ItemInfo payload react; the payload is the ItemInfo
            // attached in refreshPermissionStates.
            if (it is NormalItem) {
                (it.payload as? ItemInfo)?.also { itemInfo ->
                    if (it.title == getString(R.string.permission_notification) ||
                        checkPermissionGranted(itemInfo.permission)) {
                        // The notification row, recognised by its title text rather than by a
                        // permission, and any already granted permission both open the app details
                        // page instead of a request.
                        navigateTo(AppSettingsHelper.appDetailsIntent(this))
                    } else {
                        val request = MultiPermissionsRequest(
                                arrayOf(itemInfo.permission),
                                0,
                                itemInfo.requestTitle,
                                itemInfo.requestContent
                        )
                        requestStartTime = System.currentTimeMillis()
                        PermissionRequest.with(this)
                                .request(request)
                                .callback {
                                    granted, _, _ ->
                                    if (granted) {
                                        // On grant only the list is refreshed, which switches the
                                        // tapped row's state to the opened text.
                                        refreshPermissionStates()
                                    }
                                    else {
                                        // 拒绝耗时不足 500ms 时跳转到应用设置页
                                        if (System.currentTimeMillis() - requestStartTime < 500) {
                                            // A denial arriving under 500 ms after the request
                                            // started, for example 120 ms after the tap, opens the
                                            // app details page; a slower denial leaves the screen
                                            // as it is.
                                            navigateTo(AppSettingsHelper.appDetailsIntent(this))
                                        }
                                    }
                                }
                    }
                }
            }
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(getString(R.string.system_permission_manager))
    }

    private fun refreshPermissionStates() {
        val items = mutableListOf<SettingItem>()
        val notificationString = getString(R.string.permission_notification)
        // The notification row's state comes from NotificationUtil because that row is matched by
        // title, not by a permission grant; every other row uses checkSelfPermission.
        permissionInfoList.forEach { itemInfo ->
            val enable = if (itemInfo.title == notificationString) {
                NotificationUtil.isNotificationEnabled(this)
            } else {
                checkPermissionGranted(itemInfo.permission)
            }
            // Enabled rows show the opened text and all others the goto_setting text.
            val stateText = getString(if (enable) R.string.opened else R.string.goto_setting)
            items.add(NormalItem(
                    itemInfo.title,
                    itemInfo.subtitle,
                    stateText,
                    itemInfo
            ))
        }
        // The whole list is replaced on each refresh rather than updating single rows.
        adapter.setItems(items)
    }

    /**
     * Static data for one row. permission is the string passed to checkSelfPermission and to the
     * request, and the two request strings are passed to MultiPermissionsRequest.
     */
    private data class ItemInfo(
            val permission: String,
            val title: String,
            val subtitle: String,
            val requestTitle: String,
            val requestContent: String
    )

}
