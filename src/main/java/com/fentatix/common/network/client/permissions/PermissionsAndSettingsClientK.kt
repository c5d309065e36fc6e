package com.fentatix.common.network.client.permissions

import com.fentatix.common.domain.json.entity.DevicePermissionsAndSettingsJson
import com.fentatix.common.domain.json.entity.DevicePermissionsRequestJson
import com.fentatix.common.network.retrofit.api.PermissionsAndSettingsAPI

import retrofit2.Call

/**
 * Wraps api service to hide use of retrofit
 */
class PermissionsAndSettingsClientK (
    val apiService: PermissionsAndSettingsAPI
) {
    
    /**
     * Send client permissions and settings request and get available cloud based permissions and settings
     * @param request permissions and settings request from client
     * @return Available client specific permissions and settings
     */
    fun getDevicePermissions(
        request: DevicePermissionsRequestJson
    ): Call<DevicePermissionsAndSettingsJson> {
        // The request is forwarded unchanged. Nothing is sent until the caller executes or
        // enqueues the returned Call.
        return apiService.getDevicePermissions(request)
    }
}
