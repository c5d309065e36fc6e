package com.fentatix.common.network.client.registration

import com.google.gson.JsonElement

/**
 * Network object passed in by server upon device registration
 */
data class RegisterDeviceResponse (

    val storageProvider: String,

    val storageUsername: String,

    /**
     * confirm deviceId
     */
    val deviceId: String,

    val accessToken: String,

    /**
     * confirm company key
     */
    val companyKey: String,

    val userEmail: String,

    val userPassword: String,

    val accessTokenExpiresIn: Long,

    val companyId: Long,

    val useCompanyToken: Boolean,

    val storageData: JsonElement

) {
}
