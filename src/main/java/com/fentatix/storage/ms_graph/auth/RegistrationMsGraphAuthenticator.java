/*
 * Builds a registration-mode authenticator for a tenant and account given by the caller, who also
 * decides whether each default interactive sign-in forces account selection.
 */
package com.fentatix.storage.ms_graph.auth;

import android.content.Context;

public class RegistrationMsGraphAuthenticator extends MsGraphAuthenticator {

    public RegistrationMsGraphAuthenticator(Context context, String tenantId, String accountId,
                                            boolean alwaysPromptForUser) {
        super(context, MsGraphAuthMode.REGISTRATION, getScopes(tenantId), tenantId, accountId,
                alwaysPromptForUser);
    }

    /**
     * The DEFAULT_MS_GRAPH_TENANT_ID tenant gets the personal-account scopes; every other tenant,
     * null included, gets STORAGE_SCOPES.
     */
    private static String[] getScopes(String tenantId) {
        if (DEFAULT_MS_GRAPH_TENANT_ID.equals(tenantId)) {
            return STORAGE_SCOPES_PERSONAL_ACCOUNT;
        }

        return STORAGE_SCOPES;
    }
}
