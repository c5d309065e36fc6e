/*
 * Base for the HTTP clients that call the server whose URL is resolved from the environment. It
 * builds authenticated connections carrying identifying headers, checks status codes, and converts
 * JSON through one shared Gson instance. A subclass gets a connection for a resource path from
 * getConnection, may add the content-type and connection-close headers, and reads the response
 * with getResponseCode, isResponseSuccessful and the JSON readers. A null authentication is
 * rejected before any URL is built, and any failure while building the connection is logged and
 * rethrown as FotoInClientException.
 */
package com.fentatix.common.network.client;

import com.fentatix.common.DeviceID;
import com.fentatix.common.domain.Environment;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.mapper.EnvironmentToFotoInServerUrlMapper;
import com.fentatix.common.network.client.exception.FotoInClientException;
import com.fentatix.common.network.commons.HttpConnection;
import com.fentatix.common.network.commons.HttpMethod;
import com.fentatix.common.network.commons.auth.Authentication;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.Scanner;

public abstract class AbstractFotoInClient {

	/**
	 * Header names that getConnection sets on every connection it builds.
	 */
	protected static final String USER_AGENT = "User-Agent";
	protected static final String DEVICE_ID = "FotoIN-Device-Id";
    protected static final String APP_VERSION = "FotoIN-App-Version";

	/**
	 * Resolved once in the constructor; getConnection joins it to a resource with one slash, so
	 * resource "photos" gives base + "/photos".
	 */
	protected final String fotoInServerUrl;
	/**
	 * One Gson per client instance, used by every JSON read and write below.
	 */
	final Gson gson = new Gson();

	public AbstractFotoInClient(Environment environment) {
		fotoInServerUrl = EnvironmentToFotoInServerUrlMapper.map(environment);
	}

	/**
	 * Joins the version code and the device id with " - "; a version code of 42 and an id of "abc"
	 * give "42 - abc".
	 */
	public static String getUserAgentInfo() {
        String deviceId = DeviceID.getUniqueDeviceId();

        return DeviceID.getVersionCode() + " - " + deviceId;
    }

	protected static int getResponseCode(HttpConnection connection)
			throws IOException {
		return connection.getResponseCode();
	}

	protected static void setContentTypeJson(HttpConnection connection) {
		connection.addRequestProperty("Content-Type", "application/json");
	}

	protected static void setConnectionClose(HttpConnection connection) {
		connection.addRequestProperty("Connection", "close");
	}

	protected HttpConnection getConnection(String resource, HttpMethod method,
			Authentication authentication) throws FotoInClientException {
		// This check sits outside the try, so a missing authentication surfaces as an unchecked
		// IllegalStateException rather than FotoInClientException.
		if (authentication == null) {
			throw new IllegalStateException("Username or password not set");
		}

		try {
			URL url = new URL(fotoInServerUrl + "/" + resource);
			HttpConnection connection = new HttpConnection(url, method,
					authentication);
			connection.addRequestProperty(USER_AGENT,
					AbstractFotoInClient.getUserAgentInfo());
			connection.addRequestProperty(DEVICE_ID, DeviceRegistrationInfoStorage.getDeviceId());
			connection.addRequestProperty(APP_VERSION, Preferences.getAppVersionLong());
			return connection;
		} catch (Exception e) {
			L.log(AppPart.UNDEFINED, LogLevel.DEBUG,
					AbstractFotoInClient.class, "getConnection()",
					"Error creating a connection for resource: '" + resource
							+ "', e: '" + e.getMessage() + "'");
			throw new FotoInClientException("Error creating a connection for "
					+ resource, e);
		}
	}

	protected boolean isResponseSuccessful(int responseCode) {
		// Accepts only 2xx codes: 200 and 204 pass, while 199, 301 and 304 fail.
		return responseCode >= 200
				&& responseCode < 300;
	}

	protected <T> T getFromJSON(InputStream inputStream, Class<T> clazz) {
		// No charset is given, so bytes are decoded with the platform default; the reader is not
		// closed here, so the caller still owns the stream.
		BufferedReader reader = new BufferedReader(
				new InputStreamReader(inputStream));
		return gson.fromJson(reader, clazz);
	}

    protected <T> T getFromJSON(String responseBody, Class<T> type) {
        return gson.fromJson(responseBody, type);
    }

	/**
	 * Takes a Type, so generic targets built with TypeToken keep their type arguments, which a
	 * Class cannot carry.
	 */
	protected <T> T getFromJson(InputStream inputStream, Type type) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				inputStream));
		return gson.fromJson(reader, type);
	}

    protected <T> T getFromJSON(String responseBody, Type type) {
        return gson.fromJson(responseBody, type);
    }

	protected <T> String toJSON(T object, Class<T> clazz) {
		return gson.toJson(object, clazz);
	}

	public static String convertStreamToString(java.io.InputStream is) {
		Scanner s = null;
		try {
			// The delimiter "\\A" matches only at the start of input, so next() returns the whole
			// stream as one token; an empty stream yields "".
			s = new Scanner(is).useDelimiter("\\A");
			return s.hasNext() ? s.next() : "";
		} finally {
			if (s != null) {
				// Closing the Scanner also closes the wrapped stream.
				s.close();
			}
		}
	}

}
