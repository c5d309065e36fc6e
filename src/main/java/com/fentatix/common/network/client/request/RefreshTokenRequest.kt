/*
 * Request body carrying only a refresh token, which cannot be null.
 */
package com.fentatix.common.network.client.request

data class RefreshTokenRequest(
        val refreshToken: String
)
