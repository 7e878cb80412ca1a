/*
 * Wraps an ENTFolder and exposes it as its AttachmentHandle supertype.
 */
package com.sina.mail.core.repo

import com.sina.mail.core.AttachmentHandle
import com.sina.mail.ixnovik.ENTFolder

class FolderHolder(folder: ENTFolder) {
    val folder: AttachmentHandle = folder
}
