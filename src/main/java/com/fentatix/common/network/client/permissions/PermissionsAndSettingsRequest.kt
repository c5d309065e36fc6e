package com.fentatix.common.network.client.permissions

/**
 * Request body for Server to send app version and device for which
 * to get available permissions
 */
class PermissionsAndSettingsRequest(
    val deviceId: String,
    val appVersion: String
) {
}
