/*
 * Describes a Box download of one file's content: a GET on the file's content URI. It carries a
 * local destination File and a TransferProgress listener for the code that performs the transfer.
 * The file id is fixed at construction, while the destination and listener can be replaced through
 * setters. Content type, body, query, headers, response class and response content type are all
 * null or false, so no reply type is named for parsing.
 */
package com.fentatix.cloudprovider.provider.box.client.request.impl;

import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.ContentType;
import com.fentatix.cloudprovider.common.callback.TransferProgress;
import com.fentatix.cloudprovider.provider.box.client.request.BoxDownloadRequest;

import java.io.File;
import java.util.Map;

public class BoxDownloadFileRequest extends AbstractBoxRequest implements BoxDownloadRequest {

    private final String mFileID;
    /**
     * Not final so that setFile can swap the destination after construction; it may be null if the
     * caller passed null.
     */
    private File mDestination;
    /**
     * Not final so that setProgressListener can replace it; it is stored as given, including null.
     */
    private TransferProgress mProgressListener;

    public BoxDownloadFileRequest(String fileId, File destination, TransferProgress progressListener) {
        mFileID = fileId;
        mDestination = destination;
        mProgressListener = progressListener;
    }

    @Override
    public String getUri() {
        return "https://api.box.com/2.0/files/" + mFileID + "/content";
    }

    @Override
    public File getFile() {
        return mDestination;
    }

    @Override
    public void setFile(File file) {
        this.mDestination = file;
    }

    @Override
    public TransferProgress getProgressListener() {
        return mProgressListener;
    }

    @Override
    public void setProgressListener(TransferProgress progressListener) {
        this.mProgressListener = progressListener;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }

    @Override
    public String getContentType() {
        // No content type is given, because this GET sends no body.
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
