package com.fentatix.common.network.retrofit.api

import com.fentatix.cloudprovider.auth.OAuthToken
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * storage/token/: Stores and retrieves the OAuth token of an account on the server.
 */
interface TokenAPI {

    /**
     * The trailing slash is part of the relative path appended to the base URL.
     */
    @POST("storage/token/")
    fun sendOAuthentictionToken(@Body jsonToken: String): Call<Unit>

    /**
     * Same path as the POST above, distinguished only by the method.
     */
    @GET("storage/token/")
    fun getOAuthenticationToken(): Call<OAuthToken>
}
