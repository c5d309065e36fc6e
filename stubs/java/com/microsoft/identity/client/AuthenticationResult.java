// Plain stand-in for MSAL's AuthenticationResult (not rebuilt): an unsigned Graph access token (a JWT with alg "none") for the account and scopes, valid one hour.
package com.microsoft.identity.client;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

final class AuthenticationResult implements IAuthenticationResult {
    private final Account account;
    private final String[] scopes;
    private final Date expiresOn;
    private final String accessToken;

    AuthenticationResult(Account account, String[] scopes, String clientId) {
        this.account = account;
        this.scopes = scopes.clone();
        long now = System.currentTimeMillis() / 1000;
        this.expiresOn = new Date((now + 3600) * 1000);
        Map<String, Object> claims = new LinkedHashMap<>();
        claims.put("aud", "https://graph.microsoft.com");
        claims.put("iss", "https://sts.windows.net/" + account.tenantId + "/");
        claims.put("iat", now);
        claims.put("nbf", now);
        claims.put("exp", now + 3600);
        claims.put("appid", clientId);
        claims.put("name", account.name);
        claims.put("oid", account.getId());
        claims.put("tid", account.tenantId);
        claims.put("upn", account.username);
        claims.put("unique_name", account.username);
        // Every requested scope is listed as granted; MSAL reports the scopes the server granted,
        // which may be fewer.
        claims.put("scp", String.join(" ", scopes));
        this.accessToken = Account.jwt(claims);
    }

    @Override
    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public IAccount getAccount() {
        return account;
    }

    @Override
    public Date getExpiresOn() {
        return new Date(expiresOn.getTime());
    }

    @Override
    public String getTenantId() {
        return account.tenantId;
    }

    @Override
    public String[] getScope() {
        return scopes.clone();
    }
}
