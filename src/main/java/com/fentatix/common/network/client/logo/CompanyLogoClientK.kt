package com.fentatix.common.network.client.logo

import com.fentatix.common.network.retrofit.api.CompanyLogoAPI

import okhttp3.ResponseBody

import retrofit2.Call

class CompanyLogoClientK(val apiService: CompanyLogoAPI) {

    /**
     * Download company logo from provided URL.
     * @return the call to get company logo
     */
    fun downloadCompanyLogo(companyLogoUrl: String): Call<ResponseBody> {
        // The URL is passed through unchanged, and the returned Call has not been executed yet.
        return apiService.downloadCompanyLogo(companyLogoUrl)
    }
}
