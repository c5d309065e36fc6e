/*
 * Describes one HTTP call for the executors: target URI, method, headers, authorization, optional
 * query and body, and the response type and class the reader should produce.
 */
package com.fentatix.cloudprovider.client.request;

import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.ContentType;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;

import java.util.Map;

public interface CloudProviderRequest {

	public abstract String getUri();

	public abstract String getContentType();

	public abstract ContentType getResponseContentType();

	public abstract Map<String, String> getRequestHeader();

	public abstract String getQuery();

	public abstract WebDavStorageDataText getStorageDataText();

	public abstract String getRequestBody();

	public abstract String getAuthorizationString();

	public abstract Class<? extends CloudProviderResponse> getResponseClass();

	/**
	 * Enum form, used by the executors for comparisons such as GET-only downloads, POST/PUT-only
	 * uploads and HEAD handling.
	 */
	public abstract RequestMethod getRequestMethod();

	public abstract boolean hasQuery();

	/**
	 * The has* checks gate the matching getters: the executors read headers only when
	 * hasRequestHeaders is true and send a string body only when hasRequestBody is true.
	 */
	public abstract boolean hasRequestHeaders();

	public abstract boolean hasRequestBody();

	/**
	 * This string is what is passed to HttpURLConnection.setRequestMethod, so it may name methods
	 * that class rejects.
	 */
	public String getRequestMethodName();
}
