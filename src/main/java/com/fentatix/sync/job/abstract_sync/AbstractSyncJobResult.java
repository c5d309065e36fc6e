/*
 * Shared base for job results: a result succeeds when no SyncException was added, and fails
 * otherwise.
 */
package com.fentatix.sync.job.abstract_sync;

import com.fentatix.sync.exception.SyncException;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractSyncJobResult {
    /**
     * Starts empty, so a new result reports success until a job adds an exception.
     */
    protected List<SyncException> exceptions = new ArrayList<SyncException>();

    public final List<SyncException> getExceptions() {
        return exceptions;
    }

    public final void addException(SyncException exception) {
        exceptions.add(exception);
    }

    public boolean hasSucceeded() {
        return this.exceptions.isEmpty();
    }

    public boolean hasFailed() {
        return !hasSucceeded();
    }
}
