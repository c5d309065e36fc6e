package com.fentatix.common.network.retrofit.api

import com.fentatix.common.network.client.authentication.rest.DelegatedLoginRequest
import com.fentatix.common.network.client.request.LoginRequest
import com.fentatix.common.network.client.request.RefreshTokenRequest
import com.fentatix.common.network.client.response.LoginResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Describes the OkHttp calls for authentication.
 */
interface AuthenticationAPI {
    /**
     * Logs in by username and password
     * @return a OkHttp call of a LoginResponse.
     * @see /login
     */
    @POST("login")
    fun login(@Body credentials: LoginRequest): Call<LoginResponse>

    /**
     * Logs in with OAuth credentials.
     * @return an OkHttp call of a LoginResponse
     */
    @POST("login-delegated")
    fun loginDelegated(@Body credentials: DelegatedLoginRequest): Call<LoginResponse>

    /**
     * Refresh the API token with a refresh token.
     * @return an OkHttp call of a LoginResponse
     */
    @POST("refresh")
    fun refreshToken(@Body request: RefreshTokenRequest): Call<LoginResponse>
}
