package com.fentatix.log_in_user.viewmodel

import com.fentatix.common.network.client.FotoInRestClient
import com.fentatix.common.network.client.registration.RegistrationCredentials
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Looks up the email status of a delegated login and routes the user.
 * Verified accounts go to the password screen and unverified ones get a message.
 * When there is no status or the lookup fails, the account setup is completed.
 */
class SsoEmailStatusCheck(
    private val model: LoginViewModel,
    private val restClient: FotoInRestClient,
    private val registrationCredentials: RegistrationCredentials
) {
    suspend fun run() {
        withContext(Dispatchers.Main) {
            model.navigator?.showLoading(true)
        }
        try {
            val emailStatusResponse = restClient.getEmailStatus(registrationCredentials.userEmail)
            val statusData = emailStatusResponse.data
            if (statusData == null) {
                model.completeDelegatedLoginAccountSetup(registrationCredentials)
                return
            }
            if (statusData.isVerified()) {
                withContext(Dispatchers.Main) {
                    model.navigator?.navigateToLoginUserPasswordFragment(true)
                }
                return
            }
            withContext(Dispatchers.Main) {
                model.navigator?.showLoading(false)
                model.navigator?.showUserNotVerifiedMessage()
            }
        } catch (e: Exception) {
            model.completeDelegatedLoginAccountSetup(registrationCredentials)
        }
    }
}
