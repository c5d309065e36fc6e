/*
 * Turns an Environment into the server API base URL by appending "/api/v4" to that environment's
 * base address. CUSTOM reads its base from Preferences, so it reflects whatever is currently
 * saved. The chosen URL is logged at DEBUG before it is returned.
 */
package com.fentatix.common.mapper;

import com.fentatix.app.configuration.FotoInServerUrl;
import com.fentatix.common.domain.Environment;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.storage.json.Preferences;

public final class EnvironmentToFotoInServerUrlMapper {
    
    private EnvironmentToFotoInServerUrlMapper() {
        
    }
    
    public static String map(Environment environment) {
        String endPointBaseUrlForEnvironment;
        // A null environment throws NullPointerException here, because Java switches on the enum's
        // ordinal.
        switch (environment) {
            case STAGE:
                endPointBaseUrlForEnvironment = FotoInServerUrl.STAGE_URL.value+"/api/v4";
                break;
            case QA:
                endPointBaseUrlForEnvironment = FotoInServerUrl.QA_URL.value+"/api/v4";
                break;
            case TEST:
                endPointBaseUrlForEnvironment = FotoInServerUrl.TEST_URL.value+"/api/v4";
                break;
            case CUSTOM:
                endPointBaseUrlForEnvironment = Preferences.getCustomUrlEnvironment()+"/api/v4";
                break;
            // PRODUCTION, and any other constant not listed above, falls through to the production
            // URL.
            default:
                endPointBaseUrlForEnvironment = FotoInServerUrl.PRODUCTION_URL.value+"/api/v4";
        }
        
        L.log(AppPart.UNDEFINED, LogLevel.DEBUG, EnvironmentToFotoInServerUrlMapper.class, "map()", "Server URL for " + environment.name() + " environment is " + endPointBaseUrlForEnvironment);
        
        return endPointBaseUrlForEnvironment;
    }
}
