/*
 * Declares Retrofit endpoints to register a device or an account, check verification status, reset
 * a password, resend a verification email and look up an account's status by email. Paths resolve
 * against the base URL of whichever Retrofit instance builds this interface. Four of the seven
 * endpoints send the NO_AUTHENTICATION header, and all but getEmailStatus return a Call that the
 * caller must execute or enqueue.
 */
package com.fentatix.common.network.retrofit.api

import com.fentatix.common.domain.RegistrationResult
import com.fentatix.common.domain.json.entity.user_registration.UserRegistrationEmail
import com.fentatix.common.domain.json.entity.user_registration.UserRegistrationToken
import com.fentatix.common.domain.json.entity.user_transformation.UserVerificationStatus
import com.fentatix.common.network.client.registration.RegisterDeviceRequest
import com.fentatix.common.network.client.registration.UserRegistrationCredentials
import com.fentatix.common.network.client.request.DelegatedRegisterAccountRequest
import com.fentatix.common.network.client.response.AccountStatusResponse
import com.fentatix.common.network.client.response.DelegatedRegisterAccountResponse
import com.fentatix.common.network.client.response.RestResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * The email and transformationToken path values are percent-encoded by Retrofit because encoded is
 * left false.
 */
interface RegistrationAPI {
    /**
     * Registers a device to the backend
     */
    @Headers(NO_AUTHENTICATION)
    @POST("device")
    fun registerDevice(
        @Body registerDeviceRequest: RegisterDeviceRequest
    ): Call<RegistrationResult>

    /**
     * Registers a user account from the data received OAuth login result.
     */
    @POST("registration/delegated")
    fun registerAccountFromDelegatedLogin(
        @Body delegatedRegisterAccountRequest: DelegatedRegisterAccountRequest?
    ): Call<RestResponse<DelegatedRegisterAccountResponse>>

    /**
     * Registers a new user account with the backend
     */
    @POST("user/invite-viewer")
    fun registerUser(
        @Body registrationCredentials: UserRegistrationCredentials
    ): Call<RestResponse<UserRegistrationToken>>

    /**
     * Checks if a user has been confirmed
     */
    @GET("device-transformation/status/{transformationToken}")
    fun checkUserVerificationStatus(
        @Path("transformationToken") transformationToken: String
    ): Call<RestResponse<UserVerificationStatus>>

    /**
     * Sends a request to reset the user account password
     */
    @Headers(NO_AUTHENTICATION)
    @POST("forgotPassword")
    fun resetUserPassword(
        @Body email: UserRegistrationEmail
    ): Call<RestResponse<Unit>>

    /**
     * Resend email verification email.
     */
    @Headers(NO_AUTHENTICATION)
    @PUT("user/resend-verification/{email}")
    fun resendUserVerificationEmail(
        @Path("email") email: String
    ): Call<RestResponse<UserRegistrationEmail>>

    /**
     * A suspend function that returns the body directly: Retrofit runs the request inside the
     * coroutine and throws HttpException on a non-2xx response.
     */
    @Headers(NO_AUTHENTICATION)
    @GET("user/account-status/{email}")
    suspend fun getEmailStatus(
        @Path("email") email: String
    ): RestResponse<AccountStatusResponse>

    companion object {
        // A whole header line in Retrofit's "Name: value" form, so @Headers sends
        // No-Authentication with the value true; CompanyLogoAPI declares an identical constant of
        // its own.
        const val NO_AUTHENTICATION = "No-Authentication: true"
    }
}
