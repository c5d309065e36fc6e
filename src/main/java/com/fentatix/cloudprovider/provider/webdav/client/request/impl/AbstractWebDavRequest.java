/*
 * Base for WebDAV request objects: it keeps the credentials and storage configuration given at
 * construction and derives the rest from them. Subclasses name the HTTP method and target path and
 * call getRequestUri(path, query), which joins the configured scheme, host, port and url path with
 * that path. It also builds the authorization string, merges configured headers into a map and
 * extracts subsite segments from server relative urls.
 */
package com.fentatix.cloudprovider.provider.webdav.client.request.impl;

import com.belladati.httpclientandroidlib.client.utils.URIBuilder;
import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.common.FilePathHelper;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.cloudprovider.provider.webdav.client.request.WebDavRequest;
import com.fentatix.cloudprovider.provider.webdav.client.security.WebDavAuth;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataRequestHeader;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataUriData;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractWebDavRequest implements WebDavRequest {
	private static final String SEPARATOR = "/";

	private final Logger log = LoggerFactory.getLogger(AbstractWebDavRequest.class);
	private final WebDavAuth accessToken;
	private final WebDavStorageDataText storageDataText;
	private final WebDavStorageDataUriData uriData;
	private final String rootUrl;
	private final List<WebDavStorageDataRequestHeader> requestHeaders;

	/**
	 * Leaves every field null, so methods that read the configuration need the other constructor.
	 */
	public AbstractWebDavRequest() {
		this.accessToken = null;
		this.storageDataText = null;
		this.uriData = null;
		this.rootUrl = null;
		this.requestHeaders = null;
	}

	/**
	 * Reads the uri data and configured headers from the storage data once, here; null storage
	 * data leaves both null.
	 */
	public AbstractWebDavRequest(WebDavStorageDataText storageDataText, WebDavAuth accessToken, String rootUrl) {
		this.accessToken = accessToken;
		this.storageDataText = storageDataText;
		this.rootUrl = rootUrl;
		if (storageDataText != null) {
			this.uriData = storageDataText.getUriData();
			this.requestHeaders = storageDataText.getRequestHeaders();
		} else {
			this.uriData = null;
			this.requestHeaders = null;
		}
	}

	protected String getRootUrl() {
		return rootUrl;
	}

	/**
	 * Gives '<auth type value> user:password', with ':domain' appended when the auth type's value
	 * equals NTLM's; type value T, user u and password p yield 'T u:p'.
	 */
	@Override
	public String getAuthorizationString() {
		String delimeter = ":";
		String username = accessToken.getUsername();
		String password = accessToken.getPassword();
		String authorization = null;
		if (WebDavStorageDataText.WebDavAuthType.NTLM.getValue().equals(storageDataText.getAuthType().getValue())) {
			String domain = accessToken.getDomain();
			authorization = username + delimeter + password + delimeter + domain;
		} else {
			authorization = username + delimeter + password;
		}

		return storageDataText.getAuthType().getValue() + " " + authorization;
	}

	@Override
	public WebDavStorageDataText getStorageDataText() {
		return storageDataText;
	}

	@Override
	public WebDavAuth getAuthData() {
		return accessToken;
	}

	@Override
	public abstract RequestMethod getRequestMethod();

	@Override
	public String getRequestMethodName() {
		return getRequestMethod().getValue();
	}

	/**
	 * Rebuilds the url with the seven-argument URI constructor, which quotes illegal characters,
	 * and toASCIIString, which escapes non-ASCII ones, all wrapped between StringUtils.encodeHash
	 * and decodeHash. A malformed url or URI prints the stack trace and returns the input
	 * unchanged.
	 */
	protected String encodeUrl(String url, String query) {
		String apiUrl = StringUtils.encodeHash(url);
		URI uri;
		try {
			URL httpUrl = new URL(apiUrl);
			int port = httpUrl.getPort() == -1 ? httpUrl.getDefaultPort() : httpUrl.getPort();
			uri = new URI(httpUrl.getProtocol(), null, httpUrl.getHost(), port, httpUrl.getFile(),
					query != null ? query : null, null);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return url;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return url;
		}
		apiUrl = uri.toASCIIString();
		apiUrl = StringUtils.decodeHash(apiUrl);
		return apiUrl;
	}

	protected URI getRequestUri(String path, String query) {
		URIBuilder urlBuilder = new URIBuilder();
		urlBuilder.setScheme(uriData.getScheme());
		urlBuilder.setHost(uriData.getHost());

		Integer port = null;
		// An empty or absent port string leaves the port unset; a non-numeric one makes
		// Integer.parseInt throw NumberFormatException.
		if (uriData.getPort() != null && uriData.getPort().length() > 0) {
			port = Integer.parseInt(uriData.getPort());
		}
		if (port != null && port.intValue() > 0) {
			// Port 80 for http and 443 for https are omitted, with the scheme compared ignoring
			// case; a port such as 8080 is written into the URI.
			boolean defaultPort = ("http".equals(uriData.getScheme().toLowerCase()) && port == 80)
					|| "https".equals(uriData.getScheme().toLowerCase()) && port == 443;
			if (!defaultPort) {
				urlBuilder.setPort(port);
			}
		}

		StringBuilder sbPath = new StringBuilder(SEPARATOR);
		if (uriData.getPath() != null) {
			String urlPath = trimLeadingAndTrailingSlashes(uriData.getPath());
			if (urlPath.length() > 0) {
				sbPath.append(urlPath).append(SEPARATOR);
			}
		}
		if (path != null) {
			// A trailing '/' on the request path is kept, which the folder requests rely on; a
			// null or all-slash path adds nothing.
			boolean endWithSlash = path.endsWith(SEPARATOR);
			String folderPath = trimLeadingAndTrailingSlashes(path);
			if (folderPath.length() > 0) {
				sbPath.append(folderPath);
				if (endWithSlash) {
					sbPath.append(SEPARATOR);
				}
			}
		}
		urlBuilder.setPath(sbPath.toString());

		if (!StringUtils.isEmpty(query)) {
			urlBuilder.setCustomQuery(query);
		}

		try {
			return urlBuilder.build();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Joins the configured url path, with trailing separators removed, and the current path
	 * trimmed by FilePathHelper, using one '/'; with no url path the current path comes back
	 * unchanged.
	 */
	protected String getSharepointServerRelativeUrl(String currentPath) {
		if (!StringUtils.isEmpty(uriData.getPath())) {
			String host = FilePathHelper.removeAllTrailingBackslashes(uriData.getPath()) + SEPARATOR;
			String targetSid = FilePathHelper.removeAllLeadingAndTrailingBackslashes(currentPath);
			return host + targetSid;
		}
		return currentPath;
	}

	/**
	 * Returns the part of the server relative url matched by the configured SharePoint subsite paths,
	 * without the configured url path.
	 */
	protected String getSharePointSiteCollection(String currentPath) {
		String sc = "";
		// getSharePoint() must be non-null once storage data exists; no subsite paths gives the
		// empty string.
		if (getStorageDataText() != null && getStorageDataText().getSharePoint().getSubSitePaths() != null
				&& !getStorageDataText().getSharePoint().getSubSitePaths().isEmpty()) {
			String relativeUrl = getSharepointServerRelativeUrl(currentPath);
			StringBuilder siteCollection = new StringBuilder();
			String[] currentSites = FilePathHelper.removeAllLeadingAndTrailingBackslashes(relativeUrl).split(SEPARATOR);
			// Every subsite path appends to the same builder, segment by position: an equal
			// segment ignoring case appends the configured spelling, '*' appends the url's segment
			// there, and any other segment, or one past the url's end, logs and stops that subsite
			// path while keeping what it already appended.
			for (String subSitePath : getStorageDataText().getSharePoint().getSubSitePaths()) {
				List<String> matchSites = Arrays.asList(subSitePath.split(SEPARATOR));
				for (String site : matchSites) {
					if (matchSites.indexOf(site) < currentSites.length
							&& site.equalsIgnoreCase(currentSites[matchSites.indexOf(site)])) {
						siteCollection.append(site + SEPARATOR);
					} else if (site.equals("*") && matchSites.indexOf(site) < currentSites.length) {
						siteCollection.append(currentSites[matchSites.indexOf(site)] + SEPARATOR);
					} else {
						log.info("Sharepoint subsite path " + subSitePath + " not for " + relativeUrl + " server relative url, skip...");
						break;
					}
				}
			}

			//remove trailing slash
			sc = FilePathHelper.removeAllTrailingBackslashes(siteCollection.toString());
			//remove the url path if it is the leading part
			if (!StringUtils.isEmpty(sc)) {
				if (!StringUtils.isEmpty(uriData.getPath())
						&& FilePathHelper.removeAllLeadingAndTrailingBackslashes(sc).toLowerCase().startsWith(FilePathHelper
								.removeAllLeadingAndTrailingBackslashes(uriData.getPath()).toLowerCase())) {
					String urlPath = FilePathHelper.removeAllLeadingAndTrailingBackslashes(uriData.getPath());
					sc = sc.substring(sc.toLowerCase().indexOf(urlPath.toLowerCase()) + urlPath.length());
				}
			}
		}
		return sc;
	}

	/**
	 * Strips every leading, then every trailing, '/': '//a/b//' gives 'a/b' and '/' gives ''. The
	 * argument must not be null.
	 */
	private String trimLeadingAndTrailingSlashes(String source) {
		while (source.length() > 0 && source.startsWith(SEPARATOR)) {
			if (source == SEPARATOR) {
				source = "";
			} else {
				source = source.substring(1);
			}
		}

		while (source.length() > 0 && source.endsWith(SEPARATOR)) {
			if (source == SEPARATOR) {
				source = "";
			} else {
				source = source.substring(0, source.length() - 1);
			}
		}
		return source;
	}

	@Override
	public boolean hasRequestHeaders() {
		return requestHeaders != null && requestHeaders.size() > 0;
	}

	/**
	 * Builds a new map on each call, empty when no headers are configured; a later header with a
	 * repeated name replaces the earlier one.
	 */
	@Override
	public Map<String, String> getRequestHeader() {
		Map<String, String> headers = new HashMap<String, String>();
		if (requestHeaders != null) {
			for (WebDavStorageDataRequestHeader requestHeader : requestHeaders) {
				headers.put(requestHeader.getName(), requestHeader.getValue());
			}
		}
		return headers;
	}
}
