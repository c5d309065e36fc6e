/*
 * Rebuilds each request passing through the chain with user agent, device id and app version
 * headers, then forwards it. The values are read from static sources on every call, so a changed
 * device id or version is picked up by the next request.
 */
package com.fentatix.common.network.retrofit.interceptor

import com.fentatix.common.network.client.AbstractFotoInClient
import com.fentatix.storage.json.Preferences
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Interceptor that adds required headers to all outgoing requests.
 */
class FotoInHeadersInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // header() overwrites any same-named header set by the caller, so these three values
        // always take precedence over per-request ones.
        return chain.proceed(
            chain.request().newBuilder()
                .header(USER_AGENT, AbstractFotoInClient.getUserAgentInfo())
                .header(DEVICE_ID, DeviceRegistrationInfoStorage.getDeviceId())
                .header(APP_VERSION, Preferences.getAppVersionLong())
                .build()
        )
    }

    /**
     * Public constants, so other code can refer to the same header names; the last two are custom
     * names.
     */
    companion object {
        const val USER_AGENT = "User-Agent"
        const val DEVICE_ID = "FotoIN-Device-Id"
        const val APP_VERSION = "FotoIN-App-Version"
    }
}
