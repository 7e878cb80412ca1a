package com.sina.mail.enterprise.attachment.collection;

import java.util.Set;

import kotlin.collections.CollectionsKt;

public final class RefreshNoExistsAttsTask implements Runnable {
    public final Set uuids;
    public final AttCollectionRepo repo;

    public RefreshNoExistsAttsTask(Set uuids, AttCollectionRepo repo) {
        this.uuids = uuids;
        this.repo = repo;
    }

    @Override
    public final void run() {
        // Passes the uuids in chunks to a repo-bound callback; this task adds no logic of its own.
        RefreshNoExistsAttsLambda callback = new RefreshNoExistsAttsLambda(repo);
        CollectionsKt.chunked((Iterable<String>) uuids, 500, callback);
    }
}
