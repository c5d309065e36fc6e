/*
 * Hands an ID token to a callback, using the constructor value when non-empty and otherwise
 * acquiring one silently through IdTokenRefreshMsGraphAuthenticator. Timeouts and most MSAL errors
 * are logged and end without calling the callback, while two network-related error codes surface
 * to the caller as IOException.
 */
package com.fentatix.common.network.client.authentication

import com.fentatix.app.FotoInApplication
import com.fentatix.common.logging.domain.AppPart
import com.fentatix.common.logging.domain.LogLevel
import com.fentatix.common.logging.service.L
import com.fentatix.storage.ms_graph.auth.IdTokenRefreshMsGraphAuthenticator
import com.microsoft.identity.client.exception.MsalException

import java.io.IOException
import java.util.concurrent.TimeoutException

class MicrosoftAuthenticationProvider(val idToken: String = "") : AbstractDelegatedLoginProvider(true) {

    override fun getIdToken(callback: (String) -> Unit) {
        if (idToken.isNotEmpty()){
            callback(idToken)
            return
        }

        val context = FotoInApplication.getAppContext()
        val authClient = IdTokenRefreshMsGraphAuthenticator(context)
        try {
            val authResult = authClient.acquireTokenSilently()
            val token: String? = authResult.account.idToken
            // A null token ends quietly, with no callback and no log entry.
            if (token != null) {
                callback(token)
            }
        } catch (ex: TimeoutException) {
            // A timeout is logged and swallowed, so the callback is not invoked.
            L.log(
                AppPart.LOGIN,
                LogLevel.ERROR,
                MicrosoftAuthenticationProvider::class.java,
                "getIdToken()",
                "Id token refresh timeout: ${ex.message}"
            )
        } catch (ex: MsalException) {
            // Only these two error codes are rethrown, wrapped with the original exception as
            // cause; any other MsalException falls through to the log below.
            if (ex.errorCode == "device_network_not_available" || ex.errorCode == "io_error") {
                throw IOException("Failed to get id token", ex)
            }

            L.log(
                AppPart.LOGIN,
                LogLevel.ERROR,
                MicrosoftAuthenticationProvider::class.java,
                "getIdToken()",
                "Id token refresh Msal exception ${ex.message}"
            )
        }
    }

}
