/*
 * Thin wrapper that exposes the LoggingAPI credentials endpoint as a Retrofit call.
 */
package com.fentatix.common.network.client.logging

import com.fentatix.common.domain.json.entity.logging.LoggingCredentialsJson
import com.fentatix.common.network.retrofit.api.LoggingAPI

import retrofit2.Call

class LoggingCredentialsClientK(val apiService: LoggingAPI) {

    /**
     * Download logging credentials
     */
    fun getLoggingCredentials(): Call<LoggingCredentialsJson> {
        // Nothing is sent until the caller runs execute or enqueue on the returned call.
        return apiService.getLoggingCredentials();
    }

}
