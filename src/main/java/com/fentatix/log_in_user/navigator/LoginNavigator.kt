/*
 * Declares the UI actions that login logic can ask a screen to perform. These include showing
 * messages, dialogs and loading state, and moving on to the gallery, password entry or a storage
 * provider choice.
 */
package com.fentatix.log_in_user.navigator

import com.fentatix.app.events.impl.RegistrationResultEvent
import com.fentatix.common.domain.RegistrationResult
import com.fentatix.common.network.client.registration.RegistrationCredentials

interface LoginNavigator {
    fun setUserDoesNotExist()
    fun startGallery()
    fun showInitialSyncLoginProgress()
    /**
     * Credentials may be null, so implementations must handle showing the dialog without them.
     */
    fun showAccountCreatedDialog(dialogMessage: String, registrationCredentials: RegistrationCredentials?)
    fun showUserNotVerifiedMessage()
    fun showInvalidCredentialsMessage()
    fun showConnectionProblemsMessage()
    fun showLoading(show: Boolean)
    fun setError(invalidCredentials: RegistrationResultEvent)
    fun showErrorDialog(failureReason: String)
    fun navigateToLoginUserPasswordFragment(isSingleSignOn: Boolean)
    /**
     * Tenant id and host name may be null, but credentials are always required.
     */
    fun promptForStorageProvider(
        isPersonalAccount: Boolean,
        tenantId: String?,
        sharepointHostName: String?,
        registrationCredentials: RegistrationCredentials
    )
    fun completeLogin(registrationResult: RegistrationResult)
}
