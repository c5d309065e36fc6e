/*
 * Builds a refresh-mode authenticator with the SSO scopes and the stored tenant, passing no
 * account id and never forcing account selection.
 */
package com.fentatix.storage.ms_graph.auth;

import android.content.Context;

import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;

public class IdTokenRefreshMsGraphAuthenticator extends MsGraphAuthenticator {

    public IdTokenRefreshMsGraphAuthenticator(Context context) {
        super(context, MsGraphAuthMode.REFRESH_TOKEN, SSO_SCOPES,
                DeviceRegistrationInfoStorage.getMsGraphTenantId(), null, false);
    }
}
