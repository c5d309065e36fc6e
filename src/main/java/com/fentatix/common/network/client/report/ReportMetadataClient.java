/*
 * Exchanges report metadata with the server through four requests: a POST to "report" syncs a
 * draft, a PUT to "report/{id}" updates a status, a POST to "report/complete" requests rendering,
 * and a GET to "report/status/{id}" reads the status. Each method gets a connection from the
 * inherited helpers and marks it to close. The methods that send a body set a JSON content type
 * and write the serialized object before checking the response code. Every method except
 * renderReport then reads the body as a string and deserializes it with Gson into the caller's
 * Type. The connection is disconnected on every path, either in the write-failure handler or in
 * finally.
 */
package com.fentatix.common.network.client.report;

import com.fentatix.common.domain.Environment;
import com.fentatix.common.domain.json.entity.report.ReportMetadataIdJson;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.network.client.AbstractFotoInClient;
import com.fentatix.common.network.client.exception.FotoInClientException;
import com.fentatix.common.network.client.response.RestResponse;
import com.fentatix.common.network.commons.HttpConnection;
import com.fentatix.common.network.commons.HttpMethod;
import com.fentatix.common.network.commons.auth.Authentication;
import com.fentatix.report.custom.metadata.ReportMetadata;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URISyntaxException;

/**
 * Defines client for report metadata.
 */
public class ReportMetadataClient extends AbstractFotoInClient {

	/**
	 * Base resource; the render and status paths below are built from it, giving "report/complete"
	 * and "report/status".
	 */
	private final static String RESOURCE_REPORT_METADATA = "report";
	private final static String RESOURCE_REPORT_RENDER = RESOURCE_REPORT_METADATA + "/complete";
	private final static String RESOURCE_REPORT_STATUS = RESOURCE_REPORT_METADATA + "/status";

	public ReportMetadataClient(final Environment env) {
		super(env);
	}

	/**
	 * Posts the metadata as JSON. type must be the full generic type of RestResponse with its T,
	 * because a raw RestResponse class would leave Gson unable to build data as T.
	 */
	@SuppressWarnings("unchecked")
	public <T> RestResponse<T> syncDraft(final ReportMetadata metadata,
										 final Type type,
										 final Authentication credentials)
			throws FotoInClientException {

		L.log(AppPart.SYNC, LogLevel.DEBUG, ReportMetadataClient.class, "syncDraft",
				"START: Report Metadata: " + metadata);

		HttpConnection connection = getConnection(RESOURCE_REPORT_METADATA, HttpMethod.POST, credentials);
		setContentTypeJson(connection);
		setConnectionClose(connection);

		// A write failure disconnects here, because the try/finally that releases the connection
		// further down has not been entered yet.
		try {
			connection.setRequestBody(toJSON(metadata, ReportMetadata.class));
		} catch (IOException e) {
			L.log(AppPart.SYNC, LogLevel.ERROR, ReportMetadataClient.class,
					"syncDraft", "Send report metadata: " + metadata + " error: " + e);
			connection.disconnect();
			throw new FotoInClientException("Error sending report metadata", e);
		}

		InputStream inStream = null;
		try {
			int responseCode = connection.getResponseCode();
			// The code is checked before the body is read, so a failure response never reaches
			// Gson.
			if (!isResponseSuccessful(responseCode)) {
				L.log(AppPart.SYNC, LogLevel.ERROR, ReportMetadataClient.class,
						"syncDraft", "Error response code " + responseCode + "!");
				// This exception is caught by the catch (Exception) below, so callers receive it
				// wrapped as the cause of a second FotoInClientException.
				throw new FotoInClientException("Error response code " + responseCode + " received from server");
			}
			inStream = connection.getInputStream();
			String json = convertStreamToString(inStream);
			Gson gson = new Gson();
			RestResponse<T> response = null;
			response = gson.fromJson(json, type);
			// The status code is not part of the JSON body; it is stored on the parsed object
			// after deserialization.
			response.setResponseCode(responseCode);
			return response;
		} catch (Exception e) {
			L.log(AppPart.SYNC, LogLevel.ERROR, ReportMetadataClient.class, "syncDraft",
					"Submit error: " + e.getMessage());
			throw new FotoInClientException("Error getting a response from server, error message: ", e);
		} finally {
			try {
				if (inStream != null) {
					inStream.close();
				}
			} catch (IOException e) {
				// nothing to do
			}
			connection.disconnect();
		}
	}


	/**
	 * Works the same way as syncDraft, but sends a PUT to "report/" plus reportId exactly as
	 * given. For example, "42" becomes "report/42".
	 */
	@SuppressWarnings("unchecked")
	public <T> RestResponse<T> updateReportStatus(final ReportMetadata metadata,
										 String reportId, final Type type,
										 final Authentication credentials)
			throws FotoInClientException {

		L.log(AppPart.SYNC, LogLevel.DEBUG, ReportMetadataClient.class, "updateReportStatus()",
				"START: " +
						"Report Metadata: " + metadata);

		HttpConnection connection = getConnection(RESOURCE_REPORT_METADATA + "/" + reportId, HttpMethod.PUT, credentials);
		setContentTypeJson(connection);
		setConnectionClose(connection);

		try {
			connection.setRequestBody(toJSON(metadata, ReportMetadata.class));
		} catch (IOException e) {
			L.log(AppPart.SYNC, LogLevel.ERROR, ReportMetadataClient.class,
					"updateReportStatus()", "Send report metadata: " + metadata + " error: " + e);
			connection.disconnect();
			throw new FotoInClientException("Error sending report metadata", e);
		}

		InputStream inStream = null;
		try {
			int responseCode = connection.getResponseCode();
			if (!isResponseSuccessful(responseCode)) {
				L.log(AppPart.SYNC, LogLevel.ERROR, ReportMetadataClient.class,
						"updateReportStatus()", "Error response code " + responseCode + "!");
				throw new FotoInClientException("Error response code " + responseCode + " received from server");
			}
			inStream = connection.getInputStream();
			String json = convertStreamToString(inStream);
			Gson gson = new Gson();
			RestResponse<T> response = null;
			response = gson.fromJson(json, type);
			response.setResponseCode(responseCode);
			return response;
		} catch (Exception e) {
			L.log(AppPart.SYNC, LogLevel.ERROR, ReportMetadataClient.class, "updateReportStatus()",
					"Submit error: " + e.getMessage());
			throw new FotoInClientException("Error getting a response from server, error message: ", e);
		} finally {
			try {
				if (inStream != null) {
					inStream.close();
				}
			} catch (IOException e) {
				// nothing to do
			}
			connection.disconnect();
		}
	}


	/**
	 * Sends the id object to "report/complete" and only checks the status code; no response body
	 * is read and nothing is returned.
	 */
	public void renderReport(final ReportMetadataIdJson reportMetadataIdJson, final Authentication credentials)
			throws FotoInClientException {
		HttpConnection connection = getConnection(RESOURCE_REPORT_RENDER, HttpMethod.POST, credentials);
		setContentTypeJson(connection);
		setConnectionClose(connection);

		try {
			connection.setRequestBody(toJSON(reportMetadataIdJson, ReportMetadataIdJson.class));
		} catch (IOException e) {
			L.log(AppPart.SYNC, LogLevel.ERROR, ReportMetadataClient.class,
					"renderReport()", "Send report metadata: " + reportMetadataIdJson + " error: " + e);
			connection.disconnect();
			throw new FotoInClientException("Error sending request for rendering report", e);
		}
		try {
			int responseCode = connection.getResponseCode();
			if (isResponseSuccessful(responseCode)) {
				return;
			} else {
				L.log(AppPart.SYNC, LogLevel.ERROR, ReportMetadataClient.class, "renderReport()",
						"Error response code " + responseCode + "!");
				throw new FotoInClientException("Error response code " + responseCode + " received from server");
			}
		} catch (IOException e) {
			L.log(AppPart.SYNC, LogLevel.ERROR, ReportMetadataClient.class, "renderReport()",
					"Submit error: " + e.getMessage());
			throw new FotoInClientException("Error getting a response from server, error message: ", e);
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * GETs "report/status/" plus the numeric id, so 42 becomes "report/status/42". No body is sent
	 * and no content type is set. The reply is parsed into type as in syncDraft.
	 */
	public <T> RestResponse<T> getStatus(final long reportId, final Type type, final Authentication credentials) throws FotoInClientException {
		HttpConnection connection = getConnection(RESOURCE_REPORT_STATUS + "/" + reportId, HttpMethod.GET, credentials);
		setConnectionClose(connection);

		InputStream inStream = null;
		try {
			int responseCode = connection.getResponseCode();
			if (!isResponseSuccessful(responseCode)) {
				L.log(AppPart.SYNC, LogLevel.ERROR, ReportMetadataClient.class,
						"getStatus()", "Error response code " + responseCode + "!");
				throw new FotoInClientException("Error response code " + responseCode + " received from server");
			}

			inStream = connection.getInputStream();
			String json = convertStreamToString(inStream);
			Gson gson = new Gson();
			RestResponse<T> response = null;
			response = gson.fromJson(json, type);
			response.setResponseCode(responseCode);
			return response;
		} catch (IOException e) {
			L.log(AppPart.SYNC, LogLevel.ERROR, ReportMetadataClient.class, "getStatus()",
					"Submit error: " + e.getMessage());
			throw new FotoInClientException("Error getting a response from server, error message: ", e);
		} catch (URISyntaxException e) {
			L.log(AppPart.SYNC, LogLevel.ERROR, ReportMetadataClient.class, "getStatus()",
					"Submit error: " + e.getMessage());
			throw new FotoInClientException("Error getting a response from server, error message: ", e);
		} finally {
			try {
				if (inStream != null) {
					inStream.close();
				}
			} catch (IOException e) {
				// nothing to do
			}
			connection.disconnect();
		}
	}
}
