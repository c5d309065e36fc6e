/*
 * Forwards draft sync, render and status requests to ReportAPI, returning unsent Retrofit Calls.
 * The syncDraft reply holds a ReportMetadataIdJson, the type renderReport takes, so a sync and a
 * render can be chained.
 */
package com.fentatix.common.network.client.report

import com.fentatix.common.domain.json.entity.report.ReportMetadataIdJson
import com.fentatix.common.domain.json.entity.report.ReportStatusResponseJson
import com.fentatix.common.network.client.response.RestResponse
import com.fentatix.common.network.retrofit.api.ReportAPI
import com.fentatix.report.custom.metadata.ReportMetadata
import retrofit2.Call

class ReportMetadataClientK(val apiService: ReportAPI) {

    fun syncDraft(reportMetdata: ReportMetadata): Call<RestResponse<ReportMetadataIdJson>> {
        return apiService.syncDraft(reportMetdata)
    }

    /**
     * Declaring Unit means no response body is converted for this call.
     */
    fun renderReport(reportFotoInId:ReportMetadataIdJson): Call<Unit> {
        return apiService.renderReport(reportFotoInId)
    }

    fun getReportStatus(lastUpdated: Long): Call<RestResponse<List<ReportStatusResponseJson>>> {
        return apiService.getReportStatus(lastUpdated)
    }
}
