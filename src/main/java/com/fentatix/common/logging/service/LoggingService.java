/*
 * Passes calls straight through to a LoggingRepository: save and getAll delegate unchanged, so
 * ordering, overwrite-oldest behaviour and locking all come from the repository given to the
 * constructor.
 */
package com.fentatix.common.logging.service;

import com.fentatix.common.logging.domain.LogData;
import com.fentatix.common.logging.repository.LoggingRepository;

import java.util.List;

public class LoggingService {

    LoggingRepository logRepository;

    /**
     * Constructor
     *
     * @param logRepository log repository
     */
    public LoggingService( LoggingRepository logRepository ) {
        this.logRepository = logRepository;
    }

    public List<LogData> getAll() {
        return logRepository.getAll();
    }

    public void save( LogData logData ) {
        logRepository.save( logData );
    }
}
