package com.fentatix.common.network.client.sync_report

import com.fentatix.common.domain.sync_report.SyncSummaryReportJson
import com.fentatix.common.network.retrofit.api.ReportAPI
import retrofit2.Call

/**
 * API client to handle all communication with the sync summary report server endpoints
 */
class SyncSummaryReportClientK(
    val apiService: ReportAPI
) {

    /**
     * Sends a sync summary report to the server
     */
    fun sendSyncSummaryReport(syncSummaryReportJson: SyncSummaryReportJson): Call<Unit> {
        // Returns an unexecuted Call. Nothing is sent until the caller executes or enqueues it.
        return apiService.sendSyncSummaryReport(syncSummaryReportJson)
    }
}
