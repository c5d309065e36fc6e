package com.fentatix.common.network.client.sync_report

import com.fentatix.common.domain.sync_report.SyncCheckInReportJson
import com.fentatix.common.network.retrofit.api.ReportAPI
import retrofit2.Call

/**
 * API client to handle all communication with the sync check-in report server endpoints
 */
class SyncCheckInReportClientK(
    val apiService: ReportAPI
) {

    /**
     * Sends a check-in report to the server
     */
    fun sendSyncCheckInReport(checkInReport: SyncCheckInReportJson): Call<Unit> {
        // Returns an unexecuted Call. The caller must execute or enqueue it, and no response body
        // is read.
        return apiService.sendSyncCheckInReport(checkInReport)
    }
}
