/*
 * Declares the Retrofit endpoints for device registration, device permissions and settings, and
 * photo metadata. Each method returns a Call that the caller must execute or enqueue. Relative
 * paths resolve against the base URL of the Retrofit instance that creates this service.
 */
package com.fentatix.common.network.client

import com.fentatix.common.domain.RegistrationResult
import com.fentatix.common.domain.json.entity.DevicePermissionsAndSettingsJson
import com.fentatix.common.domain.json.entity.UploadPhotoResponseModel
import com.fentatix.common.domain.json.entity.photo.PhotoJson
import com.fentatix.common.network.client.permissions.PermissionsAndSettingsRequest
import com.fentatix.common.network.client.registration.RegisterDeviceRequest
import com.fentatix.common.network.client.response.RestResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface FotoInRestService {
    @POST("device")
    fun registerDevice(@Body deviceJson: RegisterDeviceRequest): Call<RegistrationResult>

    /**
     * This PUT to device/me sends the request body and gets back the device's permissions and
     * settings.
     */
    @PUT("device/me")
    fun getPermissionsAndSettings(@Body deviceJson: PermissionsAndSettingsRequest):
        Call<DevicePermissionsAndSettingsJson>

    @PUT("photo/{photoId}")
    fun updatePhoto(
        @Path("photoId") photoId: Long,
        @Body metadata: PhotoJson
    ): Call<RestResponse<UploadPhotoResponseModel>>

    /**
     * updatedSince is sent as the query parameter ts, for example photo?ts=0.
     */
    @GET("photo")
    fun listPhotos(@Query("ts") updatedSince: Long): Call<List<PhotoJson>>
}
