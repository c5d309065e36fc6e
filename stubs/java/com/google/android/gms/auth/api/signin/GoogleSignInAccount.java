// Plain stand-in for Google Play services' GoogleSignInAccount (not rebuilt): the signed-in account with an unsigned ID token (a JWT with alg "none") naming it.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.os.Bundle;

import com.google.android.gms.common.api.Scope;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String displayName;
    private final String idToken;
    private final Set<Scope> grantedScopes;

    GoogleSignInAccount(String email, String displayName, Set<Scope> grantedScopes, String serverClientId) {
        this.email = email;
        this.displayName = displayName;
        // A stable numeric-looking subject per e-mail, as Google's are.
        this.id = String.valueOf(Math.abs(UUID.nameUUIDFromBytes(email.toLowerCase().getBytes(StandardCharsets.UTF_8)).getMostSignificantBits()));
        this.grantedScopes = Collections.unmodifiableSet(new LinkedHashSet<>(grantedScopes));
        this.idToken = serverClientId == null ? null : idToken(serverClientId);
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIdToken() {
        return idToken;
    }

    public Account getAccount() {
        return email == null ? null : new Account(email, "com.google");
    }

    public Set<Scope> getGrantedScopes() {
        return grantedScopes;
    }

    private String idToken(String audience) {
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> claims = new LinkedHashMap<>();
        claims.put("iss", "https://accounts.google.com");
        claims.put("aud", audience);
        claims.put("sub", id);
        claims.put("email", email);
        claims.put("email_verified", true);
        claims.put("name", displayName);
        claims.put("iat", now);
        claims.put("exp", now + 3600);
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        return encoder.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(new JSONObject(claims).toString().getBytes(StandardCharsets.UTF_8)) + ".";
    }

    Bundle toBundle(String serverClientId) {
        Bundle bundle = new Bundle();
        bundle.putString("email", email);
        bundle.putString("displayName", displayName);
        bundle.putString("serverClientId", serverClientId);
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : grantedScopes) {
            scopes.add(scope.getScopeUri());
        }
        bundle.putStringArrayList("scopes", scopes);
        return bundle;
    }

    static GoogleSignInAccount fromBundle(Bundle bundle) {
        if (bundle == null || bundle.getString("email") == null) {
            return null;
        }
        Set<Scope> scopes = new LinkedHashSet<>();
        ArrayList<String> uris = bundle.getStringArrayList("scopes");
        if (uris != null) {
            for (String uri : uris) {
                scopes.add(new Scope(uri));
            }
        }
        return new GoogleSignInAccount(bundle.getString("email"), bundle.getString("displayName"), scopes, bundle.getString("serverClientId"));
    }
}
