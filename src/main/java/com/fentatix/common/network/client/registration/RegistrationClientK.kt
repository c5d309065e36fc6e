/*
 * Forwards each registration and account request unchanged to the RegistrationAPI it holds and
 * returns that API's result, adding no mapping, checks or state of its own. Only getEmailStatus is
 * suspending and gives back the response itself; every other method returns a Retrofit Call, which
 * sends nothing until the caller executes or enqueues it.
 */
package com.fentatix.common.network.client.registration

import com.fentatix.common.domain.RegistrationResult
import com.fentatix.common.domain.json.entity.user_registration.UserRegistrationEmail
import com.fentatix.common.domain.json.entity.user_registration.UserRegistrationToken
import com.fentatix.common.domain.json.entity.user_transformation.UserVerificationStatus
import com.fentatix.common.network.client.request.DelegatedRegisterAccountRequest
import com.fentatix.common.network.client.response.AccountStatusResponse
import com.fentatix.common.network.client.response.DelegatedRegisterAccountResponse
import com.fentatix.common.network.client.response.RestResponse
import com.fentatix.common.network.retrofit.api.RegistrationAPI

import retrofit2.Call

/**
 * Wraps api service to hide use of retrofit
 */
class RegistrationClientK (
    val registrationAPI: RegistrationAPI
) {
    
    /**
     * Must be called from a coroutine or another suspend function, and no execute or enqueue step
     * follows.
     */
    suspend fun getEmailStatus(email: String):
        RestResponse<AccountStatusResponse> {
        return registrationAPI.getEmailStatus(email)
    }
    
    /**
     * Sends device registration request to server
     * @param registerDeviceRequest A instance of network entity RegisterDeviceRequest
     * @return call for the registration result
     */
    fun registerDevice(registerDeviceRequest: RegisterDeviceRequest):
        Call<RegistrationResult> {
        
        // The request is built by the caller; nothing such as a device id is added to it here.
        return registrationAPI.registerDevice(registerDeviceRequest)
    }
    
    fun registerUser(registrationCredentials: UserRegistrationCredentials): Call<RestResponse<UserRegistrationToken>> {
        return registrationAPI.registerUser(registrationCredentials)
    }
    
    /**
     * The parameter is nullable and is passed on as is, so this method performs no null check.
     */
    fun registerAccountFromDelegatedLogin(
        registerAccountRequest: DelegatedRegisterAccountRequest?
    ): Call<RestResponse<DelegatedRegisterAccountResponse>> {
        return registrationAPI.registerAccountFromDelegatedLogin(registerAccountRequest)
    }
    
    /**
     * Takes the email as a plain string, while resetUserPassword below takes it wrapped in
     * UserRegistrationEmail.
     */
    fun resendUserVerificationEmail(email: String): Call<RestResponse<UserRegistrationEmail>> {
        return registrationAPI.resendUserVerificationEmail(email)
    }
    
    fun resetUserPassword(email: UserRegistrationEmail): Call<RestResponse<Unit>> {
        return registrationAPI.resetUserPassword(email)
    }
    
    fun checkUserVerificationStatus(transformationToken: String): Call<RestResponse<UserVerificationStatus>> {
        return registrationAPI.checkUserVerificationStatus(transformationToken)
    }
}
