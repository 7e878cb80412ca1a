/*
 * Declares an activity that takes all its behavior from PushHubActivity.
 */
package com.sina.mail.enterprise.push.receiver

import com.sina.mail.lib.push.PushHubActivity

class VivoPushHandleActivity: PushHubActivity() {
}
