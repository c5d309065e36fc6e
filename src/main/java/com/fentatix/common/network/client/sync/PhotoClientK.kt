package com.fentatix.common.network.client.sync

import com.fentatix.common.domain.json.entity.UploadPhotoResponseModel
import com.fentatix.common.domain.json.entity.photo.PhotoJson
import com.fentatix.common.network.client.response.RestResponse
import com.fentatix.common.network.retrofit.api.PhotoAPI
import retrofit2.Call

/**
 * API client to handle all communication with the photo endpoints
 */
class PhotoClientK(
    val apiService: PhotoAPI,
) {
    /**
     * Returns a list of metadata for all photos checked in to an app under an account with the
     * "updated_timestamp" > updatedSince parameter.
     */
    fun listPhotos(updatedSince: Long): Call<List<PhotoJson>> {
        // Sent as the "ts" query parameter and compared strictly, so passing 1000 returns a photo
        // updated at 1001 but not one updated at 1000.
        return apiService.listPhotos(updatedSince)
    }

    /**
     * Updates the metadata of a single photo
     */
    fun updatePhotoMetadata(
        photoId: Long,
        metadata: PhotoJson
    ): Call<RestResponse<UploadPhotoResponseModel>> {
        // The id goes into the URL path and the metadata into the PUT body. Nothing is sent until
        // the caller executes or enqueues the returned Call.
        return apiService.updatePhotoMetadata(
            photoId,
            metadata
        )
    }

    /**
     * Submit a single photo's metadata to the server, that has been checked into the app.
     */
    fun submitPhotoMetadata(metadata: PhotoJson): Call<RestResponse<UploadPhotoResponseModel>> {
        // POST to "photo" carries no id, unlike the update call above.
        return apiService.submitPhotoMetadata(metadata)
    }
}
