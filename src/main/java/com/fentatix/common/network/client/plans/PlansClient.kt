package com.fentatix.common.network.client.plans

import com.fentatix.common.network.retrofit.api.PlansAPI

import okhttp3.ResponseBody

import retrofit2.Call

/**
 * Wraps api service to hide use of retrofit
 */
class PlansClient (
    val apiService: PlansAPI
) {

    /**
     * Download plan image from the given url
     * @param url url of plan image
     * @return plan image in binary format
     */
    fun downloadPlanImage(url: String): Call<ResponseBody> {
        // The url is passed unchanged. After executing, the caller must close the ResponseBody to
        // release the connection.
        return apiService.downloadPlanImage(url)
    }
}
