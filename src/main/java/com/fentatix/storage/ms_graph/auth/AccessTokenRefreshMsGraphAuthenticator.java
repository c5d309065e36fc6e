/*
 * Builds a refresh-mode authenticator from the tenant and account stored in device registration
 * info, never forcing account selection; the stored tenant also picks the scope set.
 */
package com.fentatix.storage.ms_graph.auth;

import android.content.Context;

import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;

public class AccessTokenRefreshMsGraphAuthenticator extends MsGraphAuthenticator {

    public AccessTokenRefreshMsGraphAuthenticator(Context context) {
        super(context, MsGraphAuthMode.REFRESH_TOKEN,
                getScopes(DeviceRegistrationInfoStorage.getMsGraphTenantId()),
                DeviceRegistrationInfoStorage.getMsGraphTenantId(),
                DeviceRegistrationInfoStorage.getMsGraphAccountId(), false);
    }

    /**
     * Returns STORAGE_SCOPES_PERSONAL_ACCOUNT only when tenantId equals
     * DEFAULT_MS_GRAPH_TENANT_ID; any other value, null included, gets STORAGE_SCOPES.
     */
    private static String[] getScopes(String tenantId) {
        if (DEFAULT_MS_GRAPH_TENANT_ID.equals(tenantId)) {
            return STORAGE_SCOPES_PERSONAL_ACCOUNT;
        }

        return STORAGE_SCOPES;
    }
}
