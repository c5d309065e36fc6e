package com.fentatix.common.network.retrofit.api

import com.fentatix.common.domain.json.entity.UploadPhotoResponseModel
import com.fentatix.common.domain.json.entity.photo.PhotoJson
import com.fentatix.common.network.client.response.RestResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Handles API calls for giving, getting, and updating photos.
 */
interface PhotoAPI {
    /**
     * Returns a list of metadata for all photos checked in to an app under an account with the
     * "updated_timestamp" > updatedSince parameter.
     */
    @GET("photo")
    fun listPhotos(@Query("ts") updatedSince: Long): Call<List<PhotoJson>>

    /**
     * Updates the metadata of a single photo
     */
    @PUT("photo/{photoId}")
    fun updatePhotoMetadata(
        @Path("photoId") photoId: Long,
        @Body metadata: PhotoJson
    ): Call<RestResponse<UploadPhotoResponseModel>>

    /**
     * Submit a single photo's metadata to the server, that has been checked into the app.
     */
    @POST("photo")
    fun submitPhotoMetadata(@Body metadata: PhotoJson): Call<RestResponse<UploadPhotoResponseModel>>
}
