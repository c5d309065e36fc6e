package com.fentatix.common.network.client.sync

import com.fentatix.cloudprovider.auth.OAuthToken
import com.fentatix.common.network.retrofit.api.TokenAPI
import retrofit2.Call

/**
 * API client to handle all communication with the authentication token endpoint
 */
class TokenClientK(
    val apiService: TokenAPI
) {

    /**
     * This endpoint sends a user/tenant's OAuth token to the server.
     */
    fun sendOAuthentictionToken(jsonToken: String): Call<Unit> {
        // With the Gson converter, a String body is written as a quoted JSON string literal, not
        // as raw JSON.
        return apiService.sendOAuthentictionToken(jsonToken)
    }

    /**
     * This endpoint gets an OAuth token from the server.
     */
    fun getOAuthenticationToken(): Call<OAuthToken> {
        // The response body is converted by Gson into an OAuthToken.
        return apiService.getOAuthenticationToken()
    }
}
