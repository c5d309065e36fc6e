/*
 * Registers an account from a delegated login through the REST client, builds a confirmation text
 * that depends on the returned user type, and passes either that text or the unsuccessful response
 * to the view model. The request runs on the caller's dispatcher, and only the UI callbacks switch
 * to Dispatchers.Main. Any exception, including one thrown by those callbacks, hides loading and
 * shows an error dialog.
 */
package com.fentatix.log_in_user.viewmodel

import com.fentatix.common.network.client.FotoInRestClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LoginViewModel.registerDelegatedAccount(restClient: FotoInRestClient) {
    try {
        val response = restClient.registerAccountFromDelegatedLogin(registerRequest).execute()
        var message = ""
        if (response.isSuccessful) {
            val restResult = response.body()
            val result = restResult?.data
            val userType = result?.userType
            // Only the exact value VIEWER gets the personal-account text; any other type, or a
            // null body or type, takes the professional branch.
            if (userType == "VIEWER") {
                message =
                    "Free Personal Account Created for \n\n${result?.email}\n\n" +
                    " you can upgrade to a full free Professional Account at any time"
            } else {
                message =
                    "Free Professional Account Created for \n\n${result?.companyName}" +
                        "\n\n manage Company name and storage provider in the web Admin Console"
            }
            withContext(Dispatchers.Main) {
                notifyAccountCreated(message)
            }
        } else {
            withContext(Dispatchers.Main) {
                reportRegistrationError(response)
            }
        }
    } catch (ex: Exception) {
        withContext(Dispatchers.Main) {
            hideLoading()
            navigator?.showErrorDialog("")
        }
    }
}
