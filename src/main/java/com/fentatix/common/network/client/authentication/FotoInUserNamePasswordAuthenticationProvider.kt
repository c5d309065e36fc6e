/*
 * Authenticates with a user name and password at the login endpoint and turns the response into an
 * AuthenticateUserResult for the base class to cache and store. The no-argument constructor leaves
 * the credentials null and disables re-authentication, so that instance can only serve stored or
 * refreshable tokens. The two-argument constructor enables re-authentication, which lets
 * getBearerToken log in again when no refresh token exists.
 */
package com.fentatix.common.network.client.authentication

import com.fentatix.common.network.client.exception.FotoInAuthenticationException
import com.fentatix.common.network.client.request.LoginRequest
import com.fentatix.common.network.exception.RetrofitResponseException
import java.io.IOException
import java.util.Date

class FotoInUserNamePasswordAuthenticationProvider : AbstractFotoInAuthenticationProvider {

    val userName: String?
    val password: String?

    constructor() : super(canReauthenticate = false) {
        userName = null
        password = null
    }

    constructor(
        _userName: String,
        _password: String
    ) : super(canReauthenticate = true) {
        this@FotoInUserNamePasswordAuthenticationProvider.userName = _userName
        this@FotoInUserNamePasswordAuthenticationProvider.password = _password
    }

    override fun authenticateUser(): AuthenticateUserResult {

        // Reached with the no-argument constructor, for example when authenticate() is called on
        // such an instance.
        if (userName == null || password == null) {
            // Bail out and throw an authentication exception
            throw FotoInAuthenticationException(
                "Username and/or password not available to authenticate user"
            )
        }

        val loginResponse = try {
            authenticationService.login(LoginRequest(userName, password)).execute()
        } catch (ioException: IOException) {
            // The IOException is dropped without being attached as a cause, so callers get a
            // FotoInAuthenticationException here instead of an IOException.
            throw FotoInAuthenticationException("Unexpected error occurred")
        }

        if (loginResponse.isSuccessful) {
            loginResponse.body()!!.let {
                return AuthenticateUserResult(
                    it.userEmail,
                    it.userName,
                    it.accessToken,
                    Date(it.expiresOn),
                    it.refreshToken
                )
            }
        } else if (loginResponse.code() == 401) {
            // A 401 means the credentials were rejected. Every other failure status falls through
            // to the generic exception below, which carries the response.
            throw FotoInAuthenticationException(
                "Invalid username and/or password"
            )
        }
        throw FotoInAuthenticationException(
            "Unexpected error occurred",
            RetrofitResponseException.fromResponse(loginResponse)
        )
    }
}
