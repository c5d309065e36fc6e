/*
 * Login reply with the user's identity, an access token, an optional refresh token and expiresOn.
 */
package com.fentatix.common.network.client.response

data class LoginResponse(
        val userName: String,
        val userEmail: String,
        val accessToken: String,
        val refreshToken: String?,
        val expiresOn: Long
)
