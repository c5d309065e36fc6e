package com.fentatix.log_in_user.viewmodel

import com.fentatix.app.events.impl.RegistrationResultEvent

/** Hides the loading state and shows the invalid credentials error. */
class LoginInvalidCredentialsRetry(private val viewModel: LoginViewModel) {
    fun run() {
        viewModel.navigator?.showLoading(false)
        viewModel.navigator?.setError(RegistrationResultEvent.INVALID_CREDENTIALS)
    }
}
