package com.fentatix.common.network.retrofit.api

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Url

/**
 * Fetches a company logo
 */
interface CompanyLogoAPI {
    /**
     * Loads a company logo.
     *
     * Note: The request is marked with the [NO_AUTHENTICATION] header.
     */
    @GET
    @Headers(NO_AUTHENTICATION)
    fun downloadCompanyLogo(@Url companyLogoUrl: String): Call<ResponseBody>

    companion object {
        const val NO_AUTHENTICATION = "No-Authentication: true"
    }
}
