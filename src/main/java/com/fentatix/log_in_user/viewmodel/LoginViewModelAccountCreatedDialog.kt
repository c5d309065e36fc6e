/*
 * Shows the account-created dialog with registrationCredentials when a navigator is attached.
 */
package com.fentatix.log_in_user.viewmodel

internal suspend fun LoginViewModel.notifyAccountCreated(dialogMessage: String) {
    navigator?.showAccountCreatedDialog(dialogMessage, registrationCredentials)
}
