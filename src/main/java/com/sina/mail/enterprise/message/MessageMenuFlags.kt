package com.sina.mail.enterprise.message

import app.message.MessageEnvelopeItem

object MessageMenuFlags{

    fun getActionFlags(messages:Collection<MessageEnvelopeItem>):Int{
        // An empty selection returns 0, so no flag bits are set.
        if(messages.isEmpty()) return 0

        var hasStar = true
        var hasUnRead = false
        var isTrash = false

        messages.forEach {
            if(!it.hasStar) hasStar = false
            if(!it.hasRead) hasUnRead = true
            if(it.folderStandardType == "trash") isTrash = true
        }

        // 8: all starred, 4: at least one not starred
        var flags = (if(hasStar) 8 else 4)

        // 1: at least one unread, 2: all read
        flags = flags or if (hasUnRead) 1 else 2
        // Every non-empty selection sets 0x40. Example: one unstarred unread message outside trash
        // gives 4|1|0x40|0x10 = 0x55.
        flags = flags or 0x40

        // 0x20: contains a message in trash, 0x10: none in trash
        flags = flags or (if(isTrash) 0x20 else 0x10)

        return flags
    }
}
