/*
 * Hands an ID token to a callback for the delegated-login base class, passing the constructor
 * value straight through when it is set and otherwise fetching one by a silent Google sign-in
 * against the client ID from GoogleEnvironment.
 */
package com.fentatix.common.network.client.authentication

import com.fentatix.app.FotoInApplication
import com.fentatix.common.logging.domain.AppPart
import com.fentatix.common.logging.domain.LogLevel
import com.fentatix.common.logging.service.L
import com.fentatix.storage.cloud.environment.GoogleEnvironment
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions

class GoogleAuthenticationProvider(val idToken: String = "") : AbstractDelegatedLoginProvider(true) {

    override fun getIdToken(callback: (String) -> Unit) {
        // A non-empty constructor token wins, so no sign-in client is created.
        if (idToken.isNotEmpty()) {
            callback(idToken)
            return
        }

        // No token was given, so request one through a silent Google sign-in
        val googleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(GoogleEnvironment.getClientId())
            .requestEmail()
            .build()
        val googleSignInClient = GoogleSignIn.getClient(FotoInApplication.getAppContext(), googleSignInOptions)
        val googleSignInAccount = googleSignInClient.silentSignIn().result
        val token = googleSignInAccount?.idToken
        // On a missing account or token only an error is logged, and the callback is never called.
        if (token != null) {
            callback(token)
        } else {
            L.log(AppPart.LOGIN, LogLevel.ERROR, GoogleAuthenticationProvider::class.java, "getIdToken()", "Error getting idToken. ")
        }
    }

}
