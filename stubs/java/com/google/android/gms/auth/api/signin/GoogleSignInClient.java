// Plain stand-in for Google Play services' GoogleSignInClient (not rebuilt): sign-in intent, sign-out and silent sign-in against the stored account.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : options.scopes) {
            scopes.add(scope.getScopeUri());
        }
        return new Intent(context, SignInHubActivity.class)
                .setAction("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .putStringArrayListExtra(GoogleSignIn.EXTRA_SCOPES, scopes)
                .putExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID, options.serverClientId);
    }

    public Task<Void> signOut() {
        GoogleSignIn.clear(context);
        return Tasks.forResult(null);
    }

    /** Succeeds with a fresh ID token when the stored account already holds every scope asked for. */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount stored = GoogleSignIn.getLastSignedInAccount(context);
        if (stored == null || !stored.getGrantedScopes().containsAll(options.scopes)) {
            return Tasks.forException(new ApiException(new Status(GoogleSignIn.SIGN_IN_REQUIRED, "SIGN_IN_REQUIRED")));
        }
        String serverClientId = options.serverClientId != null ? options.serverClientId : GoogleSignIn.storedServerClientId(context);
        GoogleSignInAccount account = new GoogleSignInAccount(stored.getEmail(), stored.getDisplayName(), stored.getGrantedScopes(), serverClientId);
        GoogleSignIn.store(context, account, serverClientId);
        return Tasks.forResult(account);
    }
}
