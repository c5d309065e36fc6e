/*
 * Drives the Okta login steps. execute posts the user's credentials through OktaLoginRequest and
 * returns the session's cookie token. generateOktaRedirectUrl rebuilds the storage's base address
 * from its URI parts: scheme, host, an optional non-default port, and a path normalised to start
 * and end with one slash. Both methods return an empty string instead of failing when the input or
 * the request yields no value.
 */
package com.fentatix.cloudprovider.provider.webdav.client.service.auth.okta;

import com.belladati.httpclientandroidlib.client.utils.URIBuilder;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.provider.webdav.client.http.WebDavHttpClient;
import com.fentatix.cloudprovider.provider.webdav.client.security.WebDavAuth;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataUriData;

import java.net.URISyntaxException;

public class OktaLoginJob {
	private final static String SEPARATOR = "/";

	public static String execute(WebDavStorageDataText storageDataText, WebDavAuth authData) {
		OktaLoginRequest request = new OktaLoginRequest(storageDataText, authData);
		WebDavHttpClient webDavHttpClient = new WebDavHttpClient(request);

		try {
			CloudProviderResponse response = webDavHttpClient.execute();

			// A null response gives an empty string; the cast relies on the client building the
			// class that OktaLoginRequest declares as its response.
			if (response != null) {
				return ((OktaLoginResponse)response).getCookieToken();
			}

		} catch (Exception e) {
			return "";
		}

		return "";
	}

	public static String generateOktaRedirectUrl(WebDavStorageDataText storageDataText) {
		if (storageDataText != null && storageDataText.getUriData() != null) {
			return getRequestUri(storageDataText.getUriData());
		}

		return "";
	}

	private static String getRequestUri(final WebDavStorageDataUriData uriData) {
		URIBuilder uriBuilder = new URIBuilder();
		uriBuilder.setScheme(uriData.getScheme());
		uriBuilder.setHost(uriData.getHost());

		// port is optional
		Integer port = null;
		// An absent or empty port leaves the builder without a port; zero or negative values are
		// also left out.
		if (uriData.getPort() != null && uriData.getPort().length() > 0) {
			port = Integer.parseInt(uriData.getPort());

			if (port != null && port > 0) {
				boolean modified = false;

				// The lower-cased scheme decides which port counts as default. For example, https
				// with 443 drops the port and https with 8443 keeps it; any other scheme keeps
				// every positive port.
				switch (uriData.getScheme().toLowerCase()) {
					case "http":
						if (port == 80) {
							modified = true;
						}
						break;

					case "https":
						if (port == 443) {
							modified = true;
						}
						break;

					default:
						break;
				}

				// set port value only if it is not the scheme's default port
				if (!modified) {
					uriBuilder.setPort(port);
				}
			}
		}

		// create a new path string
		StringBuilder pathBuilder = new StringBuilder();
		// The path always starts with one slash, and a non-empty trimmed path also ends with one.
		// So "//dav/files/" becomes "/dav/files/", and a null or all-slash path becomes "/".
		pathBuilder.append(SEPARATOR);

		// when path is not null
		if (uriData.getPath() != null) {
			String path = trimLeadingAndTrailingSlashes(uriData.getPath());

			if (path.length() > 0) {
				pathBuilder.append(path);
				pathBuilder.append(SEPARATOR);
			}
		}

		uriBuilder.setPath(pathBuilder.toString());

		// A URISyntaxException is printed, and the method then returns the same empty string used
		// when no URI data is given.
		try {
			return uriBuilder.build().toString();
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Helper method to remove any leading or trailing slashes.
	 */
	private static String trimLeadingAndTrailingSlashes(final String path) {
		String result = path;

		// trim any leading slashes
		while (result.length() > 0 && result.startsWith(SEPARATOR)) {
			if (result == SEPARATOR) {
				result = "";
			} else {
				result = result.substring(1);
			}
		}

		// trim any trailing slashes
		while (result.length() > 0 && result.endsWith(SEPARATOR)) {
			if (result == SEPARATOR) {
				result = "";
			} else {
				result = result.substring(0, result.length() - 1);
			}
		}

		return result;
	}

}
