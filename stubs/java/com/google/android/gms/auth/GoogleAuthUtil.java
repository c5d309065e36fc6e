// Plain stand-in for Google Play services' GoogleAuthUtil (not rebuilt), which google-api-client-android's GoogleAccountCredential calls: an opaque "ya29." access token (base64url JSON naming e-mail and scope) for the signed-in account only.
package com.google.android.gms.auth;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    /** The form GoogleAccountCredential (google-api-client-android 2.2.0) calls: the account by its name. */
    public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
        GoogleSignInAccount signedIn = GoogleSignIn.getLastSignedInAccount(context);
        if (accountName == null || signedIn == null || !accountName.equalsIgnoreCase(signedIn.getEmail())) {
            throw new GoogleAuthException("BadUsername");
        }
        try {
            JSONObject token = new JSONObject()
                    .put("email", signedIn.getEmail())
                    .put("scope", scope)
                    .put("exp", System.currentTimeMillis() / 1000 + 3600);
            return "ya29." + Base64.getUrlEncoder().withoutPadding().encodeToString(token.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    public static void clearToken(Context context, String token) {
        // Tokens are made on each call; nothing is cached to clear.
    }
}
