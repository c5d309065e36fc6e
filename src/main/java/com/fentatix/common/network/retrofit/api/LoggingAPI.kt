package com.fentatix.common.network.retrofit.api

import com.fentatix.common.domain.json.entity.logging.LoggingCredentialsJson
import com.fentatix.common.domain.json.entity.logging.LoggingNotificationRequestJson
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * API calls for the logging endpoint
 */
interface LoggingAPI {
    /**
     * Sends a notification that a log file was uploaded.
     */
    @POST("logs/uploaded-file")
    fun sendNotification(
        @Body loggingNotificationRequest: LoggingNotificationRequestJson
    ): Call<Unit>

    /**
     * Receives the appropriate permissions, URLs, headers, etc.
     */
    @GET("logs/credentials")
    fun getLoggingCredentials(
    ): Call<LoggingCredentialsJson>

    /**
     * Uploads a file to the given URL with the given headers.
     */
    @POST
    fun sendFile(
        @HeaderMap headers: Map<String, @JvmSuppressWildcards Any>,
        @Url url: String,
        @Body requestBody: RequestBody
    ): Call<Unit>
}
