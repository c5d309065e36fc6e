// Plain stand-in for MSAL's Account (not rebuilt): the signed-in account, its claims and unsigned ID token (a JWT with alg "none").
package com.microsoft.identity.client;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class Account implements IAccount {
    private static final String STORE = "com.microsoft.identity.client.account_credential_cache";

    final String username;
    final String name;
    final String tenantId;
    final String clientId;
    private final String id;

    Account(String username, String name, String tenantId, String clientId) {
        this.username = username;
        this.name = name;
        this.tenantId = tenantId;
        this.clientId = clientId;
        // The id is a UUID made from the lowercased user name; in MSAL it is the oid that
        // Microsoft's ID token carries.
        this.id = UUID.nameUUIDFromBytes(("oid:" + username.toLowerCase(Locale.ROOT)).getBytes(StandardCharsets.UTF_8)).toString();
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public String getTenantId() {
        return tenantId;
    }

    @Override
    public Map<String, ?> getClaims() {
        // Times are read from the clock on each call, so iat, nbf, exp and getIdToken change per
        // call; MSAL reads them from the issued token.
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> claims = new LinkedHashMap<>();
        claims.put("aud", clientId);
        claims.put("iss", "https://login.microsoftonline.com/" + tenantId + "/v2.0");
        claims.put("iat", now);
        claims.put("nbf", now);
        claims.put("exp", now + 3600);
        claims.put("name", name);
        claims.put("oid", id);
        claims.put("preferred_username", username);
        claims.put("email", username);
        claims.put("sub", id);
        claims.put("tid", tenantId);
        claims.put("ver", "2.0");
        return Collections.unmodifiableMap(claims);
    }

    @Override
    public String getIdToken() {
        return jwt(getClaims());
    }

    static String jwt(Map<String, ?> claims) {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        return encoder.encodeToString("{\"typ\":\"JWT\",\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(new JSONObject(claims).toString().getBytes(StandardCharsets.UTF_8)) + ".";
    }

    void store(Context context) {
        try {
            String json = new JSONObject().put("username", username).put("name", name).put("tenantId", tenantId).put("clientId", clientId).toString();
            context.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit().putString(id, json).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static Account load(Context context, String identifier) {
        SharedPreferences store = context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : store.getAll().entrySet()) {
            try {
                JSONObject json = new JSONObject(String.valueOf(entry.getValue()));
                if (entry.getKey().equals(identifier) || json.getString("username").equalsIgnoreCase(identifier)) {
                    return new Account(json.getString("username"), json.optString("name", null), json.getString("tenantId"), json.getString("clientId"));
                }
            } catch (JSONException e) {
                // An unreadable entry is no account.
            }
        }
        return null;
    }
}
