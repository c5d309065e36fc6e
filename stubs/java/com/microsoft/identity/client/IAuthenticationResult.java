// Plain stand-in for MSAL's IAuthenticationResult (not rebuilt).
package com.microsoft.identity.client;

import java.util.Date;

public interface IAuthenticationResult {
    String getAccessToken();

    IAccount getAccount();

    Date getExpiresOn();

    String getTenantId();

    String[] getScope();
}
