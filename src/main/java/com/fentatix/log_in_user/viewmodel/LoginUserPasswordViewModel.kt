package com.fentatix.log_in_user.viewmodel

import androidx.lifecycle.viewModelScope
import com.fentatix.app.FotoInApplication
import com.fentatix.common.base.BaseViewModel
import com.fentatix.common.domain.RegistrationResult
import com.fentatix.common.logging.domain.AppPart
import com.fentatix.common.logging.domain.LogLevel
import com.fentatix.common.logging.service.L
import com.fentatix.log_in_user.navigator.LoginUserPasswordNavigator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The password step's last check: once the storage data and token of the login are in the cloud
 * provider container, asks the cloud provider for access off the main thread and tells the
 * navigator the outcome.
 */
class LoginUserPasswordViewModel : BaseViewModel<LoginUserPasswordNavigator>() {

    /**
     * verifyAccess talks to the storage, so it runs on IO; an exception counts as no access.
     * Navigator calls switch to Main.
     */
    fun verifyCloudProviderAccess(registrationResult: RegistrationResult) {
        viewModelScope.launch(Dispatchers.IO) {
            val cloudProviderAccessVerified = try {
                FotoInApplication.getCloudProvider().verifyAccess()
            } catch (e: Exception) {
                L.log(
                    AppPart.LOGIN,
                    LogLevel.ERROR,
                    LoginUserPasswordViewModel::class.java,
                    "verifyCloudProviderAccess()",
                    "Error verifying cloud provider access: " + e.message
                )
                false
            }
            withContext(Dispatchers.Main) {
                if (cloudProviderAccessVerified) {
                    navigator?.completeLogin(registrationResult)
                    navigator?.showInitialSyncLoginProgress()
                } else {
                    navigator?.showCloudProviderLoginFailedError()
                }
            }
        }
    }
}
