/*
 * Caches an access token, its expiry and a refresh token, seeded from
 * DeviceRegistrationInfoStorage, and hands out a bearer token. getBearerToken tries, in order, the
 * cached token, a refresh through authenticationService, and the subclass's authenticateUser when
 * canReauthenticate is set. Each new set of tokens is written both to the fields and to storage,
 * so a provider created later starts from the same tokens. Subclasses implement authenticateUser
 * and may reuse authenticationService for their own login calls.
 */
package com.fentatix.common.network.client.authentication

import com.fentatix.common.mapper.EnvironmentToFotoInServerUrlMapper
import com.fentatix.common.network.client.exception.FotoInAuthenticationException
import com.fentatix.common.network.client.request.RefreshTokenRequest
import com.fentatix.common.network.exception.RetrofitResponseException
import com.fentatix.common.network.retrofit.api.AuthenticationAPI
import com.fentatix.storage.json.Preferences
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage
import java.io.IOException
import java.util.Date
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class AbstractFotoInAuthenticationProvider(private val canReauthenticate: Boolean) :
    FotoInAuthenticationProvider {

    /**
     * These three fields are read from storage once, at construction. Changes that other instances
     * later write to storage are not picked up here.
     */
    private var accessToken: String? = DeviceRegistrationInfoStorage.getFotoInAccessToken()
    private var accessTokenExpires: Date? = DeviceRegistrationInfoStorage.getFotoInAccessTokenExpires()
    private var refreshToken: String? = DeviceRegistrationInfoStorage.getFotoInRefreshToken()

    /**
     * Built once per instance from the environment's server URL plus /auth/. The trailing slash
     * satisfies Retrofit's rule that a base URL end in one.
     */
    protected val authenticationService: AuthenticationAPI =
        Retrofit.Builder()
            .baseUrl(
                EnvironmentToFotoInServerUrlMapper.map(Preferences.getEnvironment()) +
                    "/auth/"
            )
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(AuthenticationAPI::class.java)

    /**
     * authenticateUser returns a non-null result or throws, so this returns true or passes the
     * exception on.
     */
    override fun authenticate(): Boolean = authenticateUser()?.let {
        accessToken = it.accessToken
        accessTokenExpires = it.accessTokenExpires
        refreshToken = it.refreshToken
        storeAuthenticationTokens(it)
        true
    } ?: false

    /**
     * Returns the cached access token while it stays valid for at least two more minutes; otherwise
     * refreshes it or re-authenticates the user.
     */
    @Throws(IOException::class)
    override fun getBearerToken(): String {
        // Example: a token that expires at 10:03, checked at 10:00, is reused because 10:03 is
        // after 10:02. One that expires at 10:01 falls through to the refresh, and so does a null
        // expiry.
        if (accessToken != null &&
            (accessTokenExpires?.after(Date(System.currentTimeMillis() + 1000 * 60 * 2)) == true)
        ) {
            return accessToken!!
        }

        if (refreshToken != null) {
            // The request runs synchronously on the caller's thread, and an IOException from
            // execute() propagates as declared.
            val response = authenticationService.refreshToken(RefreshTokenRequest(refreshToken!!)).execute()
            return if (response.isSuccessful) {
                response.body()!!.let {
                    accessToken = it.accessToken
                    // expiresOn is passed to Date(long), so it is taken as milliseconds since the
                    // epoch.
                    accessTokenExpires = Date(it.expiresOn)
                    refreshToken = it.refreshToken
                    storeAuthenticationTokens(
                        AuthenticateUserResult(
                            it.userEmail, it.userName,
                            it.accessToken, Date(it.expiresOn), it.refreshToken
                        )
                    )
                    it.accessToken
                }
            } else {
                // Bail out and throw an authentication exception
                if (response.code() == 400) { // Remove any tokens from the user's device.
                    // Only a 400 clears the tokens. Other failure codes keep the refresh token, so
                    // the next call tries it again.
                    accessToken = null
                    accessTokenExpires = null
                    refreshToken = null
                    clearAuthenticationTokens()
                }

                throw FotoInAuthenticationException(
                    "Access token refresh failed",
                    RetrofitResponseException.fromResponse(response)
                )
            }
        } else if (canReauthenticate) {
            // Reached only when no refresh token is held. IOExceptions pass through unchanged and
            // anything else is wrapped, matching the exceptions the interface declares.
            val authenticationResult = try {
                authenticateUser()
            } catch (ie: IOException) {
                throw ie
            } catch (other: Exception) {
                throw FotoInAuthenticationException(
                    "Authentication provider failed to re-authenticate user",
                    other
                )
            }
            accessToken = authenticationResult.accessToken
            accessTokenExpires = authenticationResult.accessTokenExpires
            refreshToken = authenticationResult.refreshToken
            storeAuthenticationTokens(authenticationResult)
            return authenticationResult.accessToken
        } else {
            throw FotoInAuthenticationException(
                "No valid access or refresh token exists " +
                    "and authentication provider cannot re-authenticate"
            )
        }
    }

    /**
     * After this runs, refreshToken is null, so the next getBearerToken re-authenticates or
     * throws.
     */
    private fun clearAuthenticationTokens() {
        DeviceRegistrationInfoStorage.setFotoInAccessToken(null)
        DeviceRegistrationInfoStorage.setFotoInAccessTokenExpires(null)
        DeviceRegistrationInfoStorage.setFotoInRefreshToken(null)
    }

    /**
     * A result without a refresh token stores null, which replaces any refresh token stored
     * before.
     */
    private fun storeAuthenticationTokens(authenticationResult: AuthenticateUserResult) {
        DeviceRegistrationInfoStorage.setFotoInAccessToken(authenticationResult.accessToken)
        DeviceRegistrationInfoStorage.setFotoInAccessTokenExpires(authenticationResult.accessTokenExpires)
        DeviceRegistrationInfoStorage.setFotoInRefreshToken(authenticationResult.refreshToken)
    }

    /**
     * Must return fresh tokens or throw. It is called by authenticate() and, when
     * canReauthenticate is true, by getBearerToken().
     */
    protected abstract fun authenticateUser(): AuthenticateUserResult
}
