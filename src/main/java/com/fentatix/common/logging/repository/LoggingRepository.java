/*
 * Storage contract for log records: save persists one record and getAll returns the stored ones.
 */
package com.fentatix.common.logging.repository;

import com.fentatix.common.logging.domain.LogData;

import java.util.List;

public interface LoggingRepository {
    void save( final LogData logData );

    List<LogData> getAll();

}
