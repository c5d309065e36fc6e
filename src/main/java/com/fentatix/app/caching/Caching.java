/*
 * Starts a background thread that caches all report configurations and then all report data. It
 * logs an INFO line with a millisecond timestamp before and after. The caller is not blocked and
 * gets no result, so the two timestamps are the only record of how long caching took.
 */
package com.fentatix.app.caching;

import com.fentatix.app.FotoInApplication;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;

import java.util.Date;

public final class Caching {
    public static void cacheReports() {
        new Thread() {
            @Override
            public void run() {
                final AppPart appPart = AppPart.UNDEFINED;
                final Class<?> clazz = Caching.class;
                final String methodName = "cacheReports.run";

                final LogLevel startCachingLevel = LogLevel.INFO;
                final long startTimestamp = new Date().getTime();
                L.log( appPart, startCachingLevel, clazz, methodName, "START caching, timestamp: " + startTimestamp );

                // Configurations are cached before data. If either call throws, the thread ends
                // before the END line is logged.
                FotoInApplication.getReportConfigService().cacheAll();
                FotoInApplication.getReportDataService().cacheAll();

                final LogLevel endCachingLevel = LogLevel.INFO;
                final long endTimestamp = new Date().getTime();
                L.log( appPart, endCachingLevel, clazz, methodName, "END caching, timestamp: " + endTimestamp );
            }
        }.start();
    }
}
