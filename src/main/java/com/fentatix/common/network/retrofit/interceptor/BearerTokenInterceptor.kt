package com.fentatix.common.network.retrofit.interceptor

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Interceptor that authorizes outgoing requests with the bearer token last set on it. With no
 * token (null or blank) requests go out unchanged.
 */
class BearerTokenInterceptor : Interceptor {

    /**
     * Volatile, because one client's requests run on several threads while the token is set
     * before each call.
     */
    @Volatile
    var bearerToken: String? = null

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = bearerToken
        if (token.isNullOrBlank()) {
            return chain.proceed(chain.request())
        }
        // header() replaces an Authorization value the request already carries.
        return chain.proceed(
            chain.request().newBuilder()
                .header(AUTHORIZATION, "Bearer $token")
                .build()
        )
    }

    companion object {
        const val AUTHORIZATION = "Authorization"
    }
}
