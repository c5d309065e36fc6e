/*
 * Hides the loading indicator through the navigator; does nothing without one.
 */
package com.fentatix.log_in_user.viewmodel

internal suspend fun LoginViewModel.hideLoading() {
    navigator?.showLoading(false)
}
