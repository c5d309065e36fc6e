package com.fentatix.common.network.client.registration

/**
 * network object passed to server for registering device
 */
data class RegisterDeviceRequest (

    val deviceId: String,

    val deviceName: String,

    val appVersion: String
)
