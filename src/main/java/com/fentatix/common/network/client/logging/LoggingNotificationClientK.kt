/*
 * Thin wrapper that forwards a logging notification request to LoggingAPI and returns the Retrofit
 * call typed to Unit.
 */
package com.fentatix.common.network.client.logging

import com.fentatix.common.domain.json.entity.logging.LoggingNotificationRequestJson
import com.fentatix.common.network.retrofit.api.LoggingAPI

import retrofit2.Call

class LoggingNotificationClientK(val apiService: LoggingAPI) {

    /**
     * Send a logging notification
     */
    fun sendNotification(loggingNotificationRequest: LoggingNotificationRequestJson): Call<Unit> {
        // The call comes back unexecuted, so the notification is only sent once the caller runs
        // it.
        return apiService.sendNotification(loggingNotificationRequest);
    }

}
