/*
 * Describes one multipart POST that uploads a local file to an upload URL which arrives already
 * encoded and is used as the URI unchanged. The response is read raw into ShareFileRawResponse,
 * and the request sends no query string and no extra headers. The URL and the display name are
 * fixed at construction. The file and the progress listener can be swapped through their setters
 * before the request is sent. The request body carries only the part header lines for the form
 * field, and the file content is reached through getFile.
 */
package com.fentatix.cloudprovider.provider.sharefile.client.request.impl;

import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.ContentType;
import com.fentatix.cloudprovider.common.FilePathHelper;
import com.fentatix.cloudprovider.common.callback.TransferProgress;
import com.fentatix.cloudprovider.provider.sharefile.client.request.ShareFileUploadRequest;
import com.fentatix.cloudprovider.provider.sharefile.client.response.impl.ShareFileRawResponse;

import java.io.File;
import java.util.Map;

public class ShareFileUploadItemRequest extends AbstractShareFileRequest implements ShareFileUploadRequest
{
	private final String encodedUploadUrl;
	private File fileForUpload;
	private final String fileName;
	private TransferProgress listener;

	public ShareFileUploadItemRequest(final String encodedUploadUrl, final File fileForUpload, final String fileName, final TransferProgress listener)
	{
		this.encodedUploadUrl = encodedUploadUrl;
		this.fileForUpload = fileForUpload;
		this.fileName = fileName;
		this.listener = listener;
	}

	@Override
	public File getFile()
	{
		return fileForUpload;
	}

	@Override
	public void setFile(File file)
	{
		this.fileForUpload = file;
	}

	@Override
	public TransferProgress getProgressListener()
	{
		return listener;
	}

	@Override
	public void setProgressListener(TransferProgress listener)
	{
		this.listener = listener;
	}

	@Override
	public String getUri()
	{
		return encodedUploadUrl;
	}

	@Override
	public Class<? extends CloudProviderResponse> getResponseClass()
	{
		return ShareFileRawResponse.class;
	}

	@Override
	public ContentType getResponseContentType()
	{
		return ContentType.RAW;
	}

	@Override
	public RequestMethod getRequestMethod()
	{
		return RequestMethod.POST;
	}

	@Override
	public String getQuery()
	{
		// Null query and headers go with hasQuery and hasRequestHeaders returning false, so
		// callers should check those flags first.
		return null;
	}

	@Override
	public Map<String, String> getRequestHeader()
	{
		return null;
	}

	@Override
	public boolean hasRequestHeaders()
	{
		return false;
	}

	@Override
	public boolean hasQuery()
	{
		return false;
	}

	@Override
	public boolean hasRequestBody()
	{
		return true;
	}

	@Override
	public String getRequestBody()
	{
		// The quoted filename comes from the fileName argument and is inserted without escaping,
		// while the content type on the next line is derived from the local file's own name, so
		// the two can differ. For example, an upload name of "report.pdf" with a local file named
		// "tmp1.bin" gets its type from "tmp1.bin".
		String fileName = "Content-Disposition: form-data; name=File1; filename=\"" + this.fileName + "\"\r\n";
		String contentType = "Content-Type: " + FilePathHelper.getContentType(this.fileForUpload.getName()) + "\r\n";
		// Each header line ends in CRLF, so the result ends with a single CRLF after the
		// Content-Type line.
		return fileName + contentType;
	}

	@Override
	public String getContentType()
	{
		return ContentType.MULTIPART.getValue();
	}
}
