package com.sina.mail.enterprise.attachment.collection;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.collections.m_2;

public final class RefreshNoExistsAttsTask implements Runnable {
    public final Set uuids;
    public final AttCollectionRepo repo;

    public RefreshNoExistsAttsTask(LinkedHashSet uuids, AttCollectionRepo repo) {
        this.uuids = uuids;
        this.repo = repo;
    }

    @Override
    public final void run() {
        // Passes the uuids and a repo-bound callback to m_2.v0; this task adds no logic of its
        // own.
        AttCollectionRepo$refreshNoExistsAtts$1$1$1 callback = new AttCollectionRepo$refreshNoExistsAtts$1$1$1(repo);
        m_2.v0(uuids, callback);
    }
}
