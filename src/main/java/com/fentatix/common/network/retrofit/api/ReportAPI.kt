package com.fentatix.common.network.retrofit.api

import com.fentatix.common.domain.json.entity.report.ReportMetadataIdJson
import com.fentatix.common.domain.json.entity.report.ReportStatusResponseJson
import com.fentatix.common.domain.sync_report.SyncCheckInReportJson
import com.fentatix.common.domain.sync_report.SyncSummaryReportJson
import com.fentatix.common.network.client.response.RestResponse
import com.fentatix.report.custom.json.ReportJson
import com.fentatix.report.custom.metadata.ReportMetadata
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url

/**
 * This API handles all report-related endpoints in the server
 */
interface ReportAPI {
    /**
     * POST /report: This can be requested to sync any changes of a report to the backend. This
     * includes both updates to new/existing reports (including drafts).
     */
    @POST("report")
    fun syncDraft(@Body request: ReportMetadata): Call<RestResponse<ReportMetadataIdJson>>

    /**
     * GET report/status/{lastUpdated}
     *
     * This endpoint is for polling for data related to existing reports. All report metadata with
     * "updated_timestamp" > {lastUpdated} will be returned.
     */
    @GET("report/status/{lastUpdated}")
    fun getReportStatus(@Path("lastUpdated") lastUpdated: Long): Call<RestResponse<List<ReportStatusResponseJson>>>

    /**
     * GET report/{reportId}/status: This endpoint can be used to retrieve the data
     * related to a single report.
     */
    @GET("report/{reportId}/status")
    fun getSingleReportStatus(@Path("reportId") reportId: Long?): Call<RestResponse<ReportStatusResponseJson>>

    /**
     * POST /report/complete: This endpoint can be used to send a request to render/re-render the
     * report
     */
    @POST("report/complete")
    fun renderReport(@Body reportFotoInId: ReportMetadataIdJson): Call<Unit>

    /**
     * Downloads a report to mobile from a URL
     */
    @GET
    fun downloadReportJson(@Url url: String): Call<ReportJson>

    /**
     * POST sync/status-check-in: This endpoint receives a [SyncCheckInReportJson] and reports the
     * sync status of the app to the server.
     */
    @POST("sync/status-check-in")
    fun sendSyncCheckInReport(
        @Body request: SyncCheckInReportJson
    ): Call<Unit>

    /**
     * POST sync/summary-report: This endpoint receives a [SyncSummaryReportJson] and reports the
     * data download/upload summary of a sync.
     */
    @POST("sync/summary-report")
    fun sendSyncSummaryReport(
        @Body request: SyncSummaryReportJson
    ): Call<Unit>
}
