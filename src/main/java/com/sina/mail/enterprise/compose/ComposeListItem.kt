/*
 * Sealed root type of the compose list entries, so a when over it can be exhaustive.
 */
package com.sina.mail.enterprise.compose

sealed interface ComposeListItem
