// Plain stand-in for Google Play services' GoogleSignIn (not rebuilt): the last signed-in account is kept in the app's own SharedPreferences; sign-in and more scopes go through SignInHubActivity.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public final class GoogleSignIn {
    static final String EXTRA_ACCOUNT = "googleSignInAccount";
    static final String EXTRA_STATUS = "googleSignInStatus";
    static final String EXTRA_SCOPES = "scopes";
    static final String EXTRA_SERVER_CLIENT_ID = "serverClientId";
    static final String EXTRA_EMAIL = "email";
    static final int SIGN_IN_REQUIRED = 4;
    static final int INTERNAL_ERROR = 8;
    static final int SIGN_IN_CANCELLED = 12501;
    private static final String STORE = "com.google.android.gms.signin";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences store = context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
        if (!store.contains("email")) {
            return null;
        }
        Set<Scope> scopes = new LinkedHashSet<>();
        for (String uri : store.getStringSet("scopes", new HashSet<String>())) {
            scopes.add(new Scope(uri));
        }
        return new GoogleSignInAccount(store.getString("email", null), store.getString("displayName", null), scopes,
                store.getString("serverClientId", null));
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(new Status(INTERNAL_ERROR, "INTERNAL_ERROR")));
        }
        GoogleSignInAccount account = GoogleSignInAccount.fromBundle(data.getBundleExtra(EXTRA_ACCOUNT));
        if (account == null) {
            int code = data.getIntExtra(EXTRA_STATUS, INTERNAL_ERROR);
            return Tasks.forException(new ApiException(new Status(code, code == SIGN_IN_CANCELLED ? "SIGN_IN_CANCELLED" : "INTERNAL_ERROR")));
        }
        return Tasks.forResult(account);
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        return account != null && account.getGrantedScopes().containsAll(Arrays.asList(scopes));
    }

    /** Opens the sign-in screen for the account again, asking for the given scopes as well; the result goes to the activity. */
    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account, Scope... scopes) {
        ArrayList<String> uris = new ArrayList<>();
        if (account != null) {
            for (Scope scope : account.getGrantedScopes()) {
                uris.add(scope.getScopeUri());
            }
        }
        for (Scope scope : scopes) {
            if (!uris.contains(scope.getScopeUri())) {
                uris.add(scope.getScopeUri());
            }
        }
        Intent intent = new Intent(activity, SignInHubActivity.class)
                .setAction("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .putStringArrayListExtra(EXTRA_SCOPES, uris);
        GoogleSignInAccount stored = getLastSignedInAccount(activity);
        if (stored != null) {
            intent.putExtra(EXTRA_SERVER_CLIENT_ID, storedServerClientId(activity));
        }
        if (account != null) {
            intent.putExtra(EXTRA_EMAIL, account.getEmail());
        }
        activity.startActivityForResult(intent, requestCode);
    }

    static void store(Context context, GoogleSignInAccount account, String serverClientId) {
        Bundle bundle = account.toBundle(serverClientId);
        context.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit()
                .putString("email", account.getEmail())
                .putString("displayName", account.getDisplayName())
                .putString("serverClientId", serverClientId)
                .putStringSet("scopes", new HashSet<>(bundle.getStringArrayList("scopes")))
                .apply();
    }

    static String storedServerClientId(Context context) {
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE).getString("serverClientId", null);
    }

    static void clear(Context context) {
        context.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
