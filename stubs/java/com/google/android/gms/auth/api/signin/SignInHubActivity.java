// Plain stand-in for Google Play services' sign-in screen (not rebuilt): signs in the account the run gives (system property signin.google.account, name in signin.google.name) granting the asked scopes; with none given it is a cancelled sign-in.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class SignInHubActivity extends Activity {
    static final String ACCOUNT_PROPERTY = "signin.google.account";
    static final String NAME_PROPERTY = "signin.google.name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        String email = request.getStringExtra(GoogleSignIn.EXTRA_EMAIL);
        if (email == null) {
            // The account comes from the intent extra or a JVM system property, and no screen is
            // shown, whereas the real sign-in activity lets the user pick an account and grant
            // consent.
            email = System.getProperty(ACCOUNT_PROPERTY);
        }
        Intent result = new Intent();
        if (email == null || email.trim().isEmpty()) {
            result.putExtra(GoogleSignIn.EXTRA_STATUS, GoogleSignIn.SIGN_IN_CANCELLED);
            setResult(RESULT_CANCELED, result);
        } else {
            email = email.trim();
            String name = System.getProperty(NAME_PROPERTY, email.substring(0, Math.max(0, email.indexOf('@'))));
            Set<Scope> scopes = new LinkedHashSet<>();
            ArrayList<String> uris = request.getStringArrayListExtra(GoogleSignIn.EXTRA_SCOPES);
            if (uris != null) {
                for (String uri : uris) {
                    scopes.add(new Scope(uri));
                }
            }
            String serverClientId = request.getStringExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID);
            GoogleSignInAccount account = new GoogleSignInAccount(email, name, scopes, serverClientId);
            GoogleSignIn.store(this, account, serverClientId);
            result.putExtra(GoogleSignIn.EXTRA_ACCOUNT, account.toBundle(serverClientId));
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
