/*
 * Posts one sync summary report as JSON to the summary-report resource, in the same steps as the
 * check-in client. It serialises the report into the body, reads the response code, and treats an
 * IOException or a code rejected by isResponseSuccessful as a FotoInClientException. The
 * connection is disconnected on each path. Serialising failures disconnect in their catch, and the
 * response stage disconnects in its finally.
 */
package com.fentatix.common.network.client.sync_report;

import com.fentatix.common.domain.Environment;
import com.fentatix.common.domain.sync_report.SyncSummaryReportJson;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.network.client.AbstractFotoInClient;
import com.fentatix.common.network.client.exception.FotoInClientException;
import com.fentatix.common.network.commons.HttpConnection;
import com.fentatix.common.network.commons.HttpMethod;
import com.fentatix.common.network.commons.auth.Authentication;

import java.io.IOException;

public class SyncSummaryReportClient extends AbstractFotoInClient {

    /*--------------------------------------
    SEND SYNC STATUS REPORT REST SERVICE
    ---------------------------------------*/
    private final static String RESOURCE_SEND_SYNC_STATUS_REPORT = "sync/summary-report";

    public SyncSummaryReportClient(Environment environment) {
        super(environment);
    }

    /**
     * Calls the RESTful web services in order to send a summary report JSON.
     *
     * @param report the synchronization summary report to be sent.
     * @param auth   the authentication credentials used for sending the report.
     * @throws FotoInClientException if operation fails
     */
    public void sendSyncSummaryReport(SyncSummaryReportJson report, Authentication auth) throws FotoInClientException {
        L.log(
                AppPart.SYNC, LogLevel.DEBUG, SyncSummaryReportClient.class, LOG_TAG_SEND_REPORT,
                "START: Send summary report: " + report);

        // Content type and connection headers must be set here, before the body is written, since
        // writing the output stream opens the request.
        HttpConnection conn = getConnection(RESOURCE_SEND_SYNC_STATUS_REPORT, HttpMethod.POST, auth);
        setContentTypeJson(conn);
        setConnectionClose(conn);
        try {
            // The report class is passed so serialisation uses SyncSummaryReportJson as the
            // declared type.
            String data = toJSON(report, SyncSummaryReportJson.class);
            conn.setRequestBody(data);
        } catch (IOException e) {
            L.log(
                    AppPart.SYNC, LogLevel.ERROR, SyncSummaryReportClient.class, LOG_TAG_SEND_REPORT,
                    "Send summary report: " + report + " error: " + e);
            // Needed here because the finally below belongs only to the response try block.
            conn.disconnect();
            throw new FotoInClientException("Error sending sync sync report", e);
        }

        try {
            // The request is only sent to completion here; a 401 judged invalid by the
            // Authentication resets the session flag that HttpConnection shares across instances.
            int responseCode = conn.getResponseCode();
            if (!isResponseSuccessful(responseCode)) {
                L.log(AppPart.SYNC, LogLevel.ERROR, SyncSummaryReportClient.class, LOG_TAG_SEND_REPORT,
                        "Error response code " + responseCode + "!");
                // Thrown inside the try, so the generic catch below logs it again and wraps it
                // before it leaves the method.
                throw new FotoInClientException("Error response code " + responseCode + " received from server");
            }

        } catch (Exception e) {
            L.log(AppPart.SYNC, LogLevel.ERROR, SyncSummaryReportClient.class, LOG_TAG_SEND_REPORT,
                    "Submit error: " + e.getMessage());
            throw new FotoInClientException("Error getting a response from server, error message: ", e);
        } finally {
            conn.disconnect();
        }

        L.log(
                AppPart.SYNC, LogLevel.DEBUG, SyncSummaryReportClient.class, LOG_TAG_SEND_REPORT,
                "END: Send summary report: " + report);
    }

    /* Log Tags */
    private static final String LOG_TAG_SEND_REPORT = "sendSyncSummaryReport()";
}
