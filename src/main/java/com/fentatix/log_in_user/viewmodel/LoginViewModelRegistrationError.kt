/*
 * Passes a failed registration response's error body text, or null, to parseError.
 */
package com.fentatix.log_in_user.viewmodel

import retrofit2.Response

internal suspend fun LoginViewModel.reportRegistrationError(registrationResult: Response<*>) {
    val errorBody = registrationResult.errorBody()
    parseError(errorBody?.string())
}
