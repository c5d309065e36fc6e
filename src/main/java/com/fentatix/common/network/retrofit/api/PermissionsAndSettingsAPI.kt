package com.fentatix.common.network.retrofit.api

import com.fentatix.common.domain.json.entity.DevicePermissionsAndSettingsJson
import com.fentatix.common.domain.json.entity.DevicePermissionsRequestJson
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.PUT

/**
 * Requests device permissions and settings.
 */
interface PermissionsAndSettingsAPI {

    /**
     * A PUT call to /device/me with a [DevicePermissionsRequestJson] as the data object.
     */
    @PUT("device/me")
    fun getDevicePermissions(@Body request: DevicePermissionsRequestJson): Call<DevicePermissionsAndSettingsJson>

}
