// Plain stand-in for MSAL's IAccount (not rebuilt).
package com.microsoft.identity.client;

import java.util.Map;

public interface IAccount {
    String getId();

    String getUsername();

    String getTenantId();

    String getIdToken();

    Map<String, ?> getClaims();
}
