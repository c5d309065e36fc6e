/*
 * Contract for a sync job outcome: its success state and the exceptions collected while running.
 */
package com.fentatix.sync.interfaces;

import com.fentatix.sync.exception.SyncException;

import java.util.List;

public interface SyncJobResult {

    boolean hasSucceeded();

    boolean hasFailed();

    List<SyncException> getExceptions();

    void addException(SyncException exception);
}
