/*
 * Refreshes the activity's list when permission is granted. A denial that arrives less than 700 ms
 * after lastRequestTime opens the app's settings page instead, and a slower denial does nothing.
 */
package com.sina.mail.enterprise.setting

import util.createAppSettingsIntent

class PermissionResultListener(val activity: PermissionListActivity) {
    fun onPermissionResult(
        granted: ArrayList<String>,
        denied: ArrayList<String>,
        result: Boolean
    ) {
        if(result){
            activity.refreshItems()
        } else if (System.currentTimeMillis() - activity.lastRequestTime < 700 ){
            // 拒绝得过快，视为已被永久拒绝，跳转到设置页
            activity.startActivitySafely(activity.createAppSettingsIntent(), null)
        }
    }
}
