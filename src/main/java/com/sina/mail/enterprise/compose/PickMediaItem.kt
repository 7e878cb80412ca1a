/*
 * Singleton compose list entry that holds no data of its own.
 */
package com.sina.mail.enterprise.compose

object PickMediaItem : ComposeListItem {
}
