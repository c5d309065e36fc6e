/*
 * Declares the three actions that the password login step may ask of its screen.
 */
package com.fentatix.log_in_user.navigator

import com.fentatix.common.domain.RegistrationResult

interface LoginUserPasswordNavigator {
    fun showInitialSyncLoginProgress()
    fun completeLogin(registrationResult: RegistrationResult)
    fun showCloudProviderLoginFailedError()
}
