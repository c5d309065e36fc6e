/*
 * Forwards each request to ReportAPI and hands back its Retrofit Call unsent, so the caller must
 * execute or enqueue it.
 */
package com.fentatix.common.network.client.report

import com.fentatix.common.domain.json.entity.report.ReportStatusResponseJson
import com.fentatix.common.network.client.response.RestResponse
import com.fentatix.common.network.retrofit.api.ReportAPI
import com.fentatix.report.custom.json.ReportJson
import retrofit2.Call

class ReportClientK(val apiService: ReportAPI) {

    fun downloadReportJson(url:String):Call<ReportJson> {
        return apiService.downloadReportJson(url)
    }

    /**
     * A null reportId is passed through as is.
     */
    fun getSingleReportStatus(reportId: Long?): Call<RestResponse<ReportStatusResponseJson>> {
        return apiService.getSingleReportStatus(reportId)
    }


}
