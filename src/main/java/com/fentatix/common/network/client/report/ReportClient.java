/*
 * Downloads a report as JSON. The full report URL is reduced to the path after its first
 * "/api/v4/" marker, and a GET request for that path is made through the inherited connection
 * helpers. The response body is parsed into a ReportJson. The input stream and the connection are
 * released in a finally block whether parsing succeeds or fails.
 */
package com.fentatix.common.network.client.report;

import com.fentatix.common.domain.Environment;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.network.client.AbstractFotoInClient;
import com.fentatix.common.network.client.exception.FotoInClientException;
import com.fentatix.common.network.commons.HttpConnection;
import com.fentatix.common.network.commons.HttpMethod;
import com.fentatix.common.network.commons.auth.Authentication;
import com.fentatix.report.custom.json.ReportJson;

import java.io.IOException;
import java.io.InputStream;

/**
 * Defines client for report file.
 */
public class ReportClient extends AbstractFotoInClient {

	public ReportClient(final Environment env) {
		super(env);
	}

	public ReportJson downloadReportJson(final String reportURL, final Authentication
			credentials)
			throws FotoInClientException {
		L.log(AppPart.UNDEFINED, LogLevel.DEBUG, ReportClient.class, "downloadReportJson",
				"START: " +
						"url: '" + reportURL + "'");

		ReportJson reportJson = null;
		String resource = "";
		String[] resourceSplit = reportURL.split("/api/v4/", 2);

		// Without the marker the split yields one element, no request is sent and null is
		// returned.
		if (resourceSplit.length == 2) {
			resource = resourceSplit[1];
			L.log(AppPart.UNDEFINED, LogLevel.DEBUG, ReportClient.class,
					"downloadReportJson", "resource: '" + resource + "'");

			HttpConnection connection = getConnection(resource, HttpMethod.GET, credentials);
			setConnectionClose(connection);

			InputStream in = null;

			try {
				in = connection.getInputStream();
				// parse the report JSON from the response stream
				reportJson = getFromJSON(in, ReportJson.class);
				L.log(AppPart.UNDEFINED, LogLevel.DEBUG, ReportClient.class, "downloadReportJson",
						"END: report id: '" + reportJson.getId() + "'");
			} catch (Exception e) {
				L.log(AppPart.UNDEFINED, LogLevel.ERROR, ReportClient.class, "downloadReportJson",
						"GET error: " + e.getMessage());
				throw new FotoInClientException("Error downloading report", e);
			} finally {
				// Close errors are ignored so that disconnect below still runs.
				try {
					if (in != null) {
						in.close();
					}
				} catch (IOException e) {
					// nothing to do
				}
				connection.disconnect();
			}
		}

		return reportJson;
	}

}
