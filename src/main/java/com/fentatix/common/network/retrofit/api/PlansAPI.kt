package com.fentatix.common.network.retrofit.api

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * Downloads a plan from a given url.
 */
interface PlansAPI {
    /**
     * Downloads a plan as a ResponseBody.
     */
    @GET
    fun downloadPlanImage(@Url url: String): Call<ResponseBody>
}
