/*
 * Describes a GET request that downloads one file from a path under the configured base URI.
 * Besides the path, it carries the local File and a TransferProgress listener for whatever code
 * performs the transfer. Both can be replaced through setters, and the request itself reads
 * neither.
 */
package com.fentatix.cloudprovider.provider.webdav.client.request.impl;

import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.ContentType;
import com.fentatix.cloudprovider.common.callback.TransferProgress;
import com.fentatix.cloudprovider.provider.webdav.client.request.WebDavDownloadRequest;
import com.fentatix.cloudprovider.provider.webdav.client.security.WebDavAuth;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;

import java.io.File;
import java.net.URI;

public class WebDavDownloadFileRequest extends AbstractWebDavRequest implements WebDavDownloadRequest {

	private final String filePathToDownload;
	/**
	 * Not final, since setFile can swap the target after construction.
	 */
	private File file;
	/**
	 * Also replaceable through setProgressListener; nothing here checks it for null.
	 */
	private TransferProgress progressListener;

	public WebDavDownloadFileRequest(WebDavStorageDataText storageDataText, WebDavAuth accessToken, String rootUrl,
			String filePathToDownload, File file, TransferProgress progressListener) {
		super(storageDataText, accessToken, rootUrl);

		this.filePathToDownload = filePathToDownload;
		this.file = file;
		this.progressListener = progressListener;
	}

	@Override
	public String getQuery() {
		return null;
	}

	@Override
	public String getUri() {
		return this.getRequestUri().toString();
	}

	@Override
	public URI getRequestUri() {
		// The download path is used as given, with no trailing slash added, unlike the folder
		// requests.
		return super.getRequestUri(filePathToDownload, getQuery());
	}

	@Override
	public File getFile() {
		return file;
	}

	@Override
	public void setFile(File file) {
		this.file = file;
	}

	@Override
	public TransferProgress getProgressListener() {
		return progressListener;
	}

	@Override
	public void setProgressListener(TransferProgress progressListener) {
		this.progressListener = progressListener;
	}

	@Override
	public RequestMethod getRequestMethod() {
		// Plain GET with no body, query or declared response type.
		return RequestMethod.GET;
	}

	@Override
	public String getRequestBody() {
		return null;
	}

	@Override
	public boolean hasQuery() {
		return false;
	}

	@Override
	public boolean hasRequestBody() {
		return false;
	}

	@Override
	public Class<? extends CloudProviderResponse> getResponseClass() {
		return null;
	}

	@Override
	public ContentType getResponseContentType() {
		return null;
	}

	@Override
	public String getContentType() {
		return null;
	}
}
