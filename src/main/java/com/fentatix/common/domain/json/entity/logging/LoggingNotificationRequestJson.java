package com.fentatix.common.domain.json.entity.logging;

import com.fentatix.common.logging.domain.LogLevel;
import java.util.List;

/**
 * Tells the backend which log files this device uploaded and the most severe level they hold.
 */
public class LoggingNotificationRequestJson {

    private LogLevel highestLogLevel;
    private List<String> fileNames;
    private String deviceId;

    public LoggingNotificationRequestJson(LogLevel highestLogLevel, List<String> fileNames, String deviceId) {
        this.highestLogLevel = highestLogLevel;
        this.fileNames = fileNames;
        this.deviceId = deviceId;
    }
}
