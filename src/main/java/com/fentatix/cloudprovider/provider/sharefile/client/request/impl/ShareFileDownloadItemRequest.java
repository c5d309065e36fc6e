/*
 * Describes a GET on an item's download endpoint. It carries the local File and TransferProgress
 * listener that the generic download contract exposes through getters and setters. No body, query
 * or headers are sent. getResponseClass and getResponseContentType both return null.
 */
package com.fentatix.cloudprovider.provider.sharefile.client.request.impl;

import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.ContentType;
import com.fentatix.cloudprovider.common.callback.TransferProgress;
import com.fentatix.cloudprovider.provider.sharefile.client.request.ShareFileDownloadRequest;

import java.io.File;
import java.util.Map;

public class ShareFileDownloadItemRequest extends AbstractShareFileRequest implements ShareFileDownloadRequest {

	private final String fileId;
	/**
	 * Not final, because setFile and setProgressListener can replace the target file and the
	 * listener after construction.
	 */
	private File file;
	private TransferProgress listener;

	public ShareFileDownloadItemRequest(String fileId, File file, TransferProgress listener) {
		this.fileId = fileId;
		this.file = file;
		this.listener = listener;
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
		return listener;
	}

	@Override
	public void setProgressListener(TransferProgress listener) {
		this.listener = listener;
	}

	@Override
	public String getUri() {
		// For subdomain "sub" and file "f1", the host is sub.sf-api.com and the path is
		// /sf/v3/Items(f1)/Download. The id is not encoded.
		return String.format("https://%1$s.sf-api.com/sf/v3/Items(%2$s)", getAuthData().getSubdomain(), fileId) + "/Download";
	}
	
	public RequestMethod getRequestMethod() {
		return RequestMethod.GET;
	}
	
	@Override
	public String getContentType() {
		return null;
	}

	@Override
	public String getQuery() {
		return null;
	}

	@Override
	public String getRequestBody() {
		return null;
	}

	@Override
	public Map<String, String> getRequestHeader() {
		return null;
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
	public boolean hasQuery() {
		return false;
	}

	@Override
	public boolean hasRequestBody() {
		return false;
	}

	@Override
	public boolean hasRequestHeaders() {
		return false;
	}

}
