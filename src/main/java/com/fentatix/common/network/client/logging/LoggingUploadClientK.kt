/*
 * Uploads a log file through LoggingAPI.sendFile to the URI in the request, with fixed multipart
 * headers. The body is the request's preamble, the raw file bytes and its terminator joined into
 * one byte array, with a media type guessed from the file extension.
 */
package com.fentatix.common.network.client.logging

import android.webkit.MimeTypeMap

import com.fentatix.common.network.retrofit.api.LoggingAPI

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import retrofit2.Call

class LoggingUploadClientK(val apiService: LoggingAPI) {

    private val ENCODING = "UTF-8"
    private val CONTENT_TYPE = "multipart/form-data;boundary=*****++++++************++++++++++++; charset=$ENCODING"

    /**
     * Upload a log file to url
     */
    fun uploadLogFile(request: LoggingUploadRequest, file: File): Call<Unit> {
        // Set header
        val headerMap: Map<String, String> = mapOf(
                "Content-Length" to request.contentLength.toString(),
                "Content-Type" to CONTENT_TYPE,
                "Accept-Charset" to ENCODING,
                "Content-Encoding" to "multipart/form-data",
                "Enclosure-Type" to "multipart/form-data"
        )

        // For a path ending in log.txt this yields txt and, below, text/plain; an unknown
        // extension gives a null type, and the body is then created with no media type.
        val fileExtension = MimeTypeMap.getFileExtensionFromUrl(file.absolutePath)
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension)

        // Create RequestBody
        val body = RequestBody.create(type?.toMediaTypeOrNull(), request.requestBody.toByteArray() + file.readBytes() + request.requestTerminator.toByteArray())

        // Send call
        return apiService.sendFile(headerMap, request.uri, body)
    }

}
