/*
 * Request body holding the user name and password for login.
 */
package com.fentatix.common.network.client.request

data class LoginRequest(
        val userName: String,
        val password: String
)
