/*
 * Describes a GET of file content from the "fs-content" endpoint, addressed by the remote file's
 * path, and carries the local target file and progress listener, which are exposed through getFile
 * and getProgressListener. No query, headers or body are sent, and no response class is named for
 * parsing.
 */
package com.fentatix.cloudprovider.provider.egnyte.client.request.impl;

import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.ContentType;
import com.fentatix.cloudprovider.common.callback.TransferProgress;
import com.fentatix.cloudprovider.provider.egnyte.client.request.EgnyteDownloadRequest;
import com.fentatix.cloudprovider.provider.egnyte.client.security.EgnyteAuth;

import java.io.File;
import java.util.Map;

public class EgnyteDownloadFileRequest extends AbstractEgnyteRequest implements EgnyteDownloadRequest {

    private final String sourcePath;

    /**
     * Mutable, so a caller can retarget the download or replace the listener after construction
     * through the setters below.
     */
    private File downloadedFile;
    private TransferProgress listener;

    public EgnyteDownloadFileRequest(EgnyteAuth auth, String sourcePath, File downloadedFile, TransferProgress listener) {
        super(auth);
        this.sourcePath = sourcePath;
        this.downloadedFile = downloadedFile;
        this.listener = listener;
    }

    @Override
    public String getUri() {
        // The path follows the base directly; e.g. "Shared/report.pdf" gives
        // ".../fs-content/Shared/report.pdf", and a '#' in the name survives because encodeUrl
        // masks it.
        return encodeUrl(getBaseUri("fs-content") + sourcePath, getQuery());
    }

    @Override
    public boolean hasQuery() {
        return false;
    }

    @Override
    public String getQuery() {
        return null;
    }

    @Override
    public boolean hasRequestHeaders() {
        return false;
    }

    @Override
    public Map<String, String> getRequestHeader() {
        return null;
    }

    @Override
    public boolean hasRequestBody() {
        return false;
    }

    @Override
    public String getRequestBody() {
        return null;
    }

    @Override
    public Class<? extends CloudProviderResponse> getResponseClass() {
        // Returns null, as does getResponseContentType, so no response type is declared for
        // parsing.
        return null;
    }

    @Override
    public ContentType getResponseContentType() {
        return null;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }

    @Override
    public String getContentType() {
        return ContentType.JSON.getValue();
    }

    @Override
    public File getFile() {
        // Returns whatever was last set, by the constructor or by setFile.
        return downloadedFile;
    }

    @Override
    public void setFile(File downloadedFile) {
        this.downloadedFile = downloadedFile;
    }

    @Override
    public TransferProgress getProgressListener() {
        return listener;
    }

    @Override
    public void setProgressListener(TransferProgress listener) {
        this.listener = listener;
    }

}
