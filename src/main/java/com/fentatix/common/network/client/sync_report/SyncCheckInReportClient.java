/*
 * Sends one sync check-in report to the server as a JSON POST and turns every failure into a
 * FotoInClientException. The connection comes from inherited helpers, the report is serialised
 * into the request body, and reading the response code completes the request. A code that fails
 * isResponseSuccessful is an error. The connection is disconnected on each path.
 */
package com.fentatix.common.network.client.sync_report;

import com.fentatix.common.domain.Environment;
import com.fentatix.common.domain.sync_report.SyncCheckInReportJson;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.network.client.AbstractFotoInClient;
import com.fentatix.common.network.client.exception.FotoInClientException;
import com.fentatix.common.network.commons.HttpConnection;
import com.fentatix.common.network.commons.HttpMethod;
import com.fentatix.common.network.commons.auth.Authentication;

import java.io.IOException;

public class SyncCheckInReportClient extends AbstractFotoInClient {

    /*--------------------------------------
    SEND CHECK-IN REPORT REST SERVICE
    ---------------------------------------*/
    private static final String RESOURCE_SEND_SYNC_CHECK_IN_REPORT = "sync/status-check-in";

    public SyncCheckInReportClient(Environment environment) {
        super(environment);
    }

    /**
     * Calls the RESTful web services in order to send a check-in report JSON.
     *
     * @param report the check-in report to be sent.
     * @param auth   the authentication credentials used for sending the report.
     * @throws FotoInClientException if operation fails
     */
    public void sendSyncCheckInReport(SyncCheckInReportJson report,
                                      Authentication auth) throws FotoInClientException {
        L.log(
                AppPart.SYNC, LogLevel.DEBUG, SyncCheckInReportClient.class, LOG_TAG_SEND_REPORT,
                "START: Send check in report: " + report);

        // Headers are set right after opening because writing the body starts the request, and
        // after that HttpURLConnection accepts no more request properties.
        HttpConnection conn = getConnection(RESOURCE_SEND_SYNC_CHECK_IN_REPORT, HttpMethod.POST, auth);
        setContentTypeJson(conn);
        setConnectionClose(conn);

        try {
            String data = toJSON(report, SyncCheckInReportJson.class);
            // HttpConnection writes a fixed-length UTF-8 body only when output is enabled, which
            // its init does for POST and PUT.
            conn.setRequestBody(data);
        } catch (IOException e) {
            L.log(
                    AppPart.SYNC, LogLevel.ERROR, SyncCheckInReportClient.class, LOG_TAG_SEND_REPORT,
                    "Send check in report: " + report + " error: " + e);
            // The finally below covers only the second try, so this path must release the
            // connection itself.
            conn.disconnect();
            throw new FotoInClientException("Error sending sync check in report", e);
        }

        try {
            // HttpConnection caches the code; on a response its Authentication rejects, a 401 logs
            // out and clears the shared session flag.
            int responseCode = conn.getResponseCode();
            if (!isResponseSuccessful(responseCode)) {
                L.log(AppPart.SYNC, LogLevel.ERROR, SyncCheckInReportClient.class, LOG_TAG_SEND_REPORT,
                        "Error response code " + responseCode + "!");
                // The catch below also catches this, so it is logged twice and reaches the caller
                // wrapped in a second FotoInClientException.
                throw new FotoInClientException("Error response code " + responseCode + " received from server");
            }

        } catch (Exception e) {
            L.log(AppPart.SYNC, LogLevel.ERROR, SyncCheckInReportClient.class, LOG_TAG_SEND_REPORT,
                    "Submit error: " + e.getMessage());
            throw new FotoInClientException("Error getting a response from server, error message: ", e);
        } finally {
            conn.disconnect();
        }

        L.log(
                AppPart.SYNC, LogLevel.DEBUG, SyncCheckInReportClient.class, LOG_TAG_SEND_REPORT,
                "END: Send check in report: " + report);
    }


    /* Log Tags */
    private static final String LOG_TAG_SEND_REPORT = "sendSyncCheckInReport()";
}
