package com.fentatix.log_in_user.viewmodel

import com.fentatix.app.events.impl.RegistrationResultEvent

/** Hides the loading state and shows the connection problems error. */
class LoginConnectionProblems(private val viewModel: LoginViewModel) {
    fun run() {
        viewModel.navigator?.showLoading(false)
        viewModel.navigator?.setError(RegistrationResultEvent.CONNECTION_PROBLEMS)
    }
}
