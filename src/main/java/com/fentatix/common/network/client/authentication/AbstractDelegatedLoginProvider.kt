/*
 * Exchanges an identity token, which a subclass supplies asynchronously, for a user session at the
 * delegated-login endpoint, and makes that exchange look synchronous to callers. authenticateUser
 * launches a coroutine that asks getIdToken for a token, posts it through authenticationService
 * and records either a result or an error in local variables. A CountDownLatch blocks the calling
 * thread until the callback finishes or 60 seconds pass. The returned result goes to the base
 * class, which caches and stores the tokens.
 */
package com.fentatix.common.network.client.authentication

import com.fentatix.common.network.client.authentication.rest.DelegatedLoginRequest
import com.fentatix.common.network.client.exception.FotoInAuthenticationException
import com.fentatix.common.network.exception.RetrofitResponseException
import java.io.IOException
import java.util.Date
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

abstract class AbstractDelegatedLoginProvider(private val canReauthenticate: Boolean) :
    AbstractFotoInAuthenticationProvider(canReauthenticate) {

    /**
     * The latch is released only when the callback finishes or when this call throws. A subclass
     * that does neither leaves authenticateUser waiting the full 60 seconds.
     */
    protected abstract fun getIdToken(callback: (String) -> Unit)

    override fun authenticateUser(): AuthenticateUserResult {
        var authenticateUserResult: AuthenticateUserResult? = null
        var authenticationError: Throwable? = null
        // A count of one lets the first countDown, from either the callback or the outer catch
        // blocks, release the waiting caller.
        val latch = CountDownLatch(1)
        GlobalScope.async {
            try {
                getIdToken { idToken ->
                    try {
                    // execute() runs the request synchronously on the thread that invokes the
                    // callback, not on the thread blocked in authenticateUser.
                    val response = authenticationService.loginDelegated(
                        DelegatedLoginRequest(
                            idToken
                        )
                    ).execute()
                    if (response.isSuccessful) {
                        response.body()!!.let {
                            authenticateUserResult = AuthenticateUserResult(
                                it.userEmail,
                                it.userName,
                                it.accessToken,
                                Date(it.expiresOn),
                                it.refreshToken
                            )
                        }
                    } else {
                        authenticationError = FotoInAuthenticationException(
                            "Failed to authenticate user with id token",
                            RetrofitResponseException.fromResponse(response)
                        )
                    }
                    } catch (ioException: IOException) {
                        authenticationError = ioException
                    } catch (otherException: Exception) {
                        authenticationError = FotoInAuthenticationException(
                            "Failed to authenticate user with id token",
                            otherException
                        )
                    } finally {
                        // Counting down in finally releases the caller whether the exchange
                        // succeeded, got an error response or threw.
                        latch.countDown()
                    }
                }
            } catch (ioException: IOException) {
                authenticationError = ioException
                latch.countDown()
            } catch (otherException: Exception) {
                authenticationError = FotoInAuthenticationException(
                    "Authentication provider failed to get updated id token",
                    otherException
                )
                latch.countDown()
            }
        }
        try {
            // The boolean that await returns is ignored. After a timeout both variables can still
            // be null, and the method ends in the unexpected-state exception below.
            latch.await(60, TimeUnit.SECONDS)
        } catch (interruptedException: InterruptedException) {
            authenticationError = FotoInAuthenticationException(
                "Time out waiting for authentication provider " +
                    "get updated id token"
            )
        }

        if (authenticateUserResult != null) {
            return authenticateUserResult!!
        }

        // IOExceptions are rethrown unchanged, while other failures arrive already wrapped in
        // FotoInAuthenticationException.
        if (authenticationError != null) {
            throw authenticationError!!
        }

        throw FotoInAuthenticationException(
            "Unexpected state, both authentication result " +
                "and error are null"
        )
    }
}
