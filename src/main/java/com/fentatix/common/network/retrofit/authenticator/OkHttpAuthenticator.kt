/*
 * Answers an HTTP authentication challenge by retrying the failed request with a bearer token
 * fetched from the provider. OkHttp calls authenticate after such a response and sends the
 * returned request in its place.
 */
package com.fentatix.common.network.retrofit.authenticator

import com.fentatix.common.network.client.authentication.FotoInAuthenticationProvider
import com.fentatix.common.network.client.exception.FotoInAuthenticationException
import java.io.IOException
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class OkHttpAuthenticator(private val authenticationProvider: FotoInAuthenticationProvider) : Authenticator {

    /**
     * Synchronized, so concurrent challenges on this instance fetch tokens one at a time.
     */
    @Synchronized
    @Throws(FotoInAuthenticationException::class, IOException::class)
    override fun authenticate(route: Route?, response: Response): Request? {
        val bearerToken = authenticationProvider.getBearerToken()
        // header() replaces any existing Authorization value, so a stale token is never sent
        // alongside the new one.
        return response.request.newBuilder()
            .header("Authorization", "Bearer $bearerToken")
            .build()
    }
}
