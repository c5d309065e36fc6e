/*
 * Contract for two sync report counts, error items and pending items, per custom company id.
 */
package com.fentatix.storage.database.repository;

public interface SyncReportRepository {

    int getSyncReportNotSyncedWithErrorsCount(final long customCompanyId);

    int getSyncReportPendingItemsCount(final long customCompanyId);
}
