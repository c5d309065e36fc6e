/*
 * Holds the user identity and tokens that a login or token refresh returns.
 */
package com.fentatix.common.network.client.authentication

import java.util.Date

data class AuthenticateUserResult(
    val email: String,
    val userName: String,
    val accessToken: String,
    val accessTokenExpires: Date,
    val refreshToken: String? = null
)
