package com.sina.mail.core

data class SMRecipient(
    val to: List<SMAddress> = emptyList(),
    val cc: List<SMAddress> = emptyList(),
    val bcc: List<SMAddress> = emptyList(),
){
    companion object {
        @JvmField
        val EMPTY = SMRecipient()
    }

    /**
     * Builds reply recipients. Duplicates are matched by exact email string, so addresses that
     * differ only in letter case are both kept.
     */
    object RecipientFactory {

        /**
         * 从源邮件数据构建一个新草稿的收件人 (To/Cc)
         * @param srcAccount 源邮件所属的账号
         * @param srcAddressBundle 源邮件的收件人和抄送人集合
         * @param replyAll 是否执行"全员回复"逻辑
         * @return 一个全新的、无重复项的 SMRecipient 对象
         */
        fun build(
            srcAccount: SMAccount,
            srcAddressBundle: SMAddressBundle,
            replyAll: Boolean
        ): SMRecipient {
            val newTo = mutableListOf<SMAddress>()
            // These sets mirror newTo and newCc, so each email appears only once across To and Cc
            // together. The account's own address starts in the Cc set, so it is never put in Cc.
            val newToEmails = mutableSetOf<String>()

            val newCc = mutableListOf<SMAddress>()
            val newCcEmails = mutableSetOf(srcAccount.email)

            // --- Rule 1: 处理源邮件的 FROM 列表 (那是 TO 的来源) ---
            for ((index, address) in srcAddressBundle.from.withIndex()) {
                // Only FROM[0] goes to To. If the FROM list is empty, To stays empty.
                if (index == 0) {
                    // 原始的第一个 FROM -> 变成新草稿的 TO
                    newTo.add(address)
                    newToEmails.add(address.email)
                    // Without replyAll, BCC and CC are ignored, so the result is To=[FROM[0]] with
                    // an empty Cc.
                    if (!replyAll) {
                        // (Reply All off) 只有 FROM[0]
                        break // 直接退出循环
                    }
                } else if (!newToEmails.contains(address.email) && !newCcEmails.contains(address.email)) {
                    // 额外的 FROM -> 变成新草稿的 CC
                    newCc.add(address)
                    newCcEmails.add(address.email)
                }
            }

            // --- Rule 2: 如果是 ReplyAll，处理源邮件的 TO 列表 ---
            if (replyAll) {
                // Example with replyAll: FROM=[a,b], TO=[b,c], CC=[a,d] gives To=[a] and
                // Cc=[b,c,d].
                srcAddressBundle.to.forEach { address ->
                    // 源 TO -> 变成新草稿的 CC
                    if (!newToEmails.contains(address.email) &&
                        !newCcEmails.contains(address.email)) {
                        newCc.add(address)
                        newCcEmails.add(address.email)
                    }
                }
            }

            // --- Rule 3: 如果是 ReplyAll，处理源邮件的 CC 列表 ---
            if (replyAll) {
                srcAddressBundle.cc.forEach { address ->
                    // 源 CC -> 变成新草稿的 CC
                    if (!newToEmails.contains(address.email) &&
                        !newCcEmails.contains(address.email)) {
                        newCc.add(address)
                        newCcEmails.add(address.email)
                    }
                }
            }

            // 最终结果 TO = [FROM[0]], CC = [FROM[1], ..., TO[...], CC[...]].

            return SMRecipient(
                to = newTo,
                cc = newCc,
                bcc = emptyList() // bcc 永远不会被回复带出
            )
        }
    }
}
