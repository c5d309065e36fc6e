/*
 * Builds an OkHttp client with 20-second read and connect timeouts and two interceptors, wraps it
 * in a Gson-backed Retrofit instance, and creates API implementations from it. Both are lazy, so
 * nothing is built until the first buildService call. The secondary constructor stores an
 * authenticator before that call can happen, so only instances made through it get one. The base
 * URL comes from the environment mapper and is forced to end in a slash.
 */
package com.fentatix.common.network.retrofit

import com.fentatix.common.domain.Environment
import com.fentatix.common.mapper.EnvironmentToFotoInServerUrlMapper
import com.fentatix.common.network.client.authentication.FotoInAuthenticationProvider
import com.fentatix.common.network.retrofit.authenticator.OkHttpAuthenticator
import com.fentatix.common.network.retrofit.interceptor.BearerTokenInterceptor
import com.fentatix.common.network.retrofit.interceptor.FotoInHeadersInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * A service responsible for instantiating Retrofit and the OkHttpClient.
 */
class RetrofitService(
    environment: Environment
) {
    private var okHttpAuthenticator: OkHttpAuthenticator? = null

    private val okHttpClient: OkHttpClient by lazy {
        val builder = OkHttpClient.Builder()
            .readTimeout(20, TimeUnit.SECONDS)
            .connectTimeout(20, TimeUnit.SECONDS)
            .addInterceptor(FotoInHeadersInterceptor())
            .addInterceptor(BearerTokenInterceptor())
        // Read only when the client is first built, so it sees the value set by the secondary
        // constructor; a later change would not reach the built client.
        okHttpAuthenticator?.let { builder.authenticator(it) }
        builder.build()
    }

    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(getBaseUrl(environment))
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    /**
     * Create a service for Retrofit
     */
    fun <T> buildService(service: Class<T>): T {
        return retrofit.create(service)
    }

    constructor(
        _environment: Environment,
        _authenticationProvider: FotoInAuthenticationProvider
    ) : this(_environment) {
        okHttpAuthenticator = OkHttpAuthenticator(_authenticationProvider)
    }

    private fun getBaseUrl(environment: Environment): String {
        val mappedUrl = EnvironmentToFotoInServerUrlMapper.map(environment)
        // Retrofit rejects a base URL without a trailing slash, so "a/api" becomes "a/api/" while
        // "a/api/" is kept.
        return if (mappedUrl.endsWith("/")) {
            mappedUrl
        } else {
            "$mappedUrl/"
        }
    }
}
