/*
 * Declares the six actions that the email login step may ask of its screen.
 */
package com.fentatix.log_in_user.navigator

interface LoginUserEmailNavigator {
    fun setUserDoesNotExist()
    fun startGallery()
    fun showInitialSyncLoginProgress()
    fun showUserNotVerifiedMessage()
    fun showLoading(show: Boolean)
    fun navigateToLoginUserPasswordFragment()
}
