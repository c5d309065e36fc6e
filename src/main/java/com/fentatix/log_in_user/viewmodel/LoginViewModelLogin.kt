/*
 * Authenticates the given credentials, registers the device with the FotoIN server, and hands the
 * registration info to finishLogin. Rejected credentials, IOException and
 * FotoInAuthenticationException are each sent, on the main dispatcher, to their own handler. Any
 * other exception propagates to the caller.
 */
package com.fentatix.log_in_user.viewmodel

import com.fentatix.common.logging.domain.AppPart
import com.fentatix.common.logging.domain.LogLevel
import com.fentatix.common.logging.service.L
import com.fentatix.common.network.client.FotoInRestClient
import com.fentatix.common.network.client.exception.FotoInAuthenticationException
import com.fentatix.common.network.client.registration.RegistrationCredentials
import com.fentatix.storage.json.Preferences
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LoginViewModel.login(credentials: RegistrationCredentials) {
    val authenticationProvider = getAuthenticationProvider(credentials)

    try {
        // A null provider throws NullPointerException here, which neither catch block handles.
        val authenticated = authenticationProvider!!.authenticate()
        // Returning here skips device registration and finishLogin.
        if (!authenticated) {
            withContext(Dispatchers.Main) { LoginInvalidCredentials(this@login).run() }
            return
        }

        val environment = Preferences.getEnvironment()
        // The authenticated provider is reused by the REST client for the registration request.
        val fotoINRestClient = FotoInRestClient(environment, authenticationProvider)

        val registrationInfo = fotoINRestClient.registerDevice(
            credentials.deviceId,
            credentials.deviceName,
            credentials.appVersion
        )
        // These fields are set from the credentials before the info is passed on, replacing
        // whatever the server returned for them.
        registrationInfo.deviceId = credentials.deviceId
        registrationInfo.authenticationProviderType = credentials.authenticationProviderType
        // The tenant and account ids are stored in device-info storage, not on registrationInfo.
        DeviceRegistrationInfoStorage.setMsGraphTenantId(credentials.msTenantId)
        DeviceRegistrationInfoStorage.setMsGraphAccountId(credentials.msAccountId)

        finishLogin(registrationInfo)
    } catch (e: IOException) {
        // Network failures from either authentication or registration end here without logging.
        withContext(Dispatchers.Main) { LoginConnectionProblems(this@login).run() }
    } catch (e: FotoInAuthenticationException) {
        // Only this failure is logged, before the retry variant of the invalid-credentials handler
        // runs.
        val message = e.message
        L.log(
            AppPart.UNDEFINED, LogLevel.ERROR,
            LoginViewModel::class.java, "login()",
            "Error making login request to FotoIN server: $message"
        )
        withContext(Dispatchers.Main) { LoginInvalidCredentialsRetry(this@login).run() }
    }
}
