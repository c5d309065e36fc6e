/*
 * Uploads a local file to a remote folder with a WebDAV PUT. The URI comes from parentFolderPath,
 * and the Content-Type is derived from the local file's name. The file and a TransferProgress
 * listener are exposed through getFile and getProgressListener instead of a string body, which is
 * why hasRequestBody is false. Both can be replaced through their setters after construction, and
 * later calls to getFile, getContentType and getProgressListener see the latest values. The target
 * folder stays fixed.
 */
package com.fentatix.cloudprovider.provider.webdav.client.request.impl;

import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.ContentType;
import com.fentatix.cloudprovider.common.FilePathHelper;
import com.fentatix.cloudprovider.common.callback.TransferProgress;
import com.fentatix.cloudprovider.provider.webdav.client.request.WebDavUploadRequest;
import com.fentatix.cloudprovider.provider.webdav.client.security.WebDavAuth;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;

import java.io.File;
import java.net.URI;

public class WebDavUploadFileRequest extends AbstractWebDavRequest implements WebDavUploadRequest {

    /**
     * Final, unlike the file and the listener, so the upload target cannot change once the request
     * exists.
     */
    private final String parentFolderPath;
    private File fileForUpload;
    private TransferProgress fileTransferListener;

    public WebDavUploadFileRequest (WebDavStorageDataText storageDataText,
                                    WebDavAuth auth,
                                    String rootUrl,
                                    String parentFolderPath,
                                    File fileForUpload,
                                    TransferProgress fileTransferListener) {
        super(storageDataText, auth, rootUrl);
        this.parentFolderPath = parentFolderPath;
        this.fileForUpload = fileForUpload;
        this.fileTransferListener = fileTransferListener;
    }

    @Override
    public URI getRequestUri() {
        // parentFolderPath is passed exactly as given; no trailing slash is added here, unlike in
        // the folder listing request.
        return super.getRequestUri(parentFolderPath, getQuery());
    }

    @Override
    public String getUri() {
        return getRequestUri().toString();
    }

    @Override
    public String getContentType() {
        // Only the file name is passed to FilePathHelper, not the file's contents. A null
        // fileForUpload, whether from the constructor or from setFile, throws NullPointerException
        // here.
        return FilePathHelper.getContentType(this.fileForUpload.getName());
    }

    @Override
    public File getFile() {
        return fileForUpload;
    }

    @Override
    public void setFile(File file) {
        this.fileForUpload = file;
    }

    @Override
    public String getQuery() {
        return null;
    }

    @Override
    public boolean hasQuery() {
        return false;
    }

    @Override
    public boolean hasRequestBody() {
        // The payload is the File returned by getFile, not a string, so the string body stays
        // empty.
        return false;
    }

    @Override
    public String getRequestBody() {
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
    public TransferProgress getProgressListener() {
        // May be null if the constructor or setProgressListener received null.
        return fileTransferListener;
    }

    @Override
    public void setProgressListener(TransferProgress progressListener) {
        this.fileTransferListener = progressListener;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.PUT;
    }
}
