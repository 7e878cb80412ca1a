/*
 * Callback contract that an enterprise mail-list transaction uses to hand fetched mail segments
 * back, ask for a starting uid, and filter out uids that are already cached.
 */
package com.sina.mail.model.asyncTransaction.http.delegate;

import com.sina.mail.model.dvo.gson.ENTSegmentalMails;

import java.util.List;

public interface ENTMailListDelegate
{
    void delegate_newMessagesResponse(ENTSegmentalMails result, Long folderId);

    Long delegate_fetchMailsGTUid(Long folderId);

    List<Long> delegate_filterCachedUids(Long folderId, List<Long> list, Long uidFrom, Long uidTo);
}
