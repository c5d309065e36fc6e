/*
 * Builds an SSO authenticator on the "common" tenant with the SSO scopes, always prompting for
 * account selection.
 */
package com.fentatix.storage.ms_graph.auth;

import android.content.Context;

public class SSOMsGrapAuthenticator extends MsGraphAuthenticator {

    public SSOMsGrapAuthenticator(Context context, String loginHint, String accountId) {
        super(context, MsGraphAuthMode.SSO, SSO_SCOPES, "common", accountId, true);
    }
}
