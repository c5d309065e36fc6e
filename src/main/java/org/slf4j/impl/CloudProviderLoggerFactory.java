/*
 * Hands out one CloudProviderLoggerAdapter per logger name, creating it on first request and
 * returning that cached instance on later calls.
 */
package org.slf4j.impl;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

/**
 * LoggerFactory class binding for {@link CloudProviderLoggerAdapter}.
 */
public class CloudProviderLoggerFactory implements ILoggerFactory {

    private Map<String, CloudProviderLoggerAdapter> loggerMap;

    public CloudProviderLoggerFactory() {
        loggerMap = new HashMap<String, CloudProviderLoggerAdapter>();
    }

    @Override
    public Logger getLogger(String name) {
        // Locking the map makes check-then-put atomic, so concurrent first calls for one name
        // still share one adapter.
        synchronized (loggerMap) {
            if (!loggerMap.containsKey(name)) {
                loggerMap.put(name, new CloudProviderLoggerAdapter(name));
            }
            return loggerMap.get(name);
        }
    }
}
