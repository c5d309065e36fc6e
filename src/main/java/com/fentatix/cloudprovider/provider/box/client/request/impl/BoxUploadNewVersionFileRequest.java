/*
 * Describes a multipart POST that replaces the content of an existing Box file with a new version.
 * The target file id goes into the URL path, and the JSON reply is mapped to BoxCollection. Unlike
 * the new-file upload, the body string holds only the filename part header, since the id in the
 * path already locates the target. The bytes come from the File exposed through getFile. The file
 * and the progress listener can be replaced through setters, while the id and the name stay fixed.
 */
package com.fentatix.cloudprovider.provider.box.client.request.impl;

import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.ContentType;
import com.fentatix.cloudprovider.common.callback.TransferProgress;
import com.fentatix.cloudprovider.provider.box.client.request.BoxUploadRequest;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxCollection;

import java.io.File;
import java.util.Map;

/**
 * Implementation of the {@link BoxUploadRequest} for uploading a new version of a file to Box.
 */
public class BoxUploadNewVersionFileRequest extends AbstractBoxRequest implements BoxUploadRequest {

    private final String mFileId;
    /**
     * This field is mutable so that setFile can swap the upload source, and the sending code reads
     * whichever File was set last.
     */
    private File mFileForUpload;
    private final String mFileName;
    private TransferProgress mTransferProgressListener;

    public BoxUploadNewVersionFileRequest(final String fileId, final File fileToUpload, final String fileName,
            final TransferProgress progressListener) {
        // No explicit super() is written here, but Java still runs the no-argument
        // AbstractBoxRequest constructor first.
        this.mFileId = fileId;
        this.mFileForUpload = fileToUpload;
        this.mFileName = fileName;
        this.mTransferProgressListener = progressListener;
    }

    @Override
    public String getUri() {
        // The id is joined straight into the path, so id 123 yields a path ending in
        // files/123/content.
        return "https://upload.box.com/api/2.0/files/" + this.mFileId + "/content";
    }

    @Override
    public Class<? extends CloudProviderResponse> getResponseClass() {
        return BoxCollection.class;
    }

    @Override
    public String getRequestBody() {

        // For the name report.pdf, this returns one Content-Disposition line with name "filename"
        // and filename "report.pdf", ended by a single CRLF.
        return "Content-Disposition: form-data; name=\"filename\"; filename=\"" + this.mFileName + "\"\r\n";
    }

    @Override
    public String getContentType() {
        return ContentType.MULTIPART_CHARSET.getValue();
    }

    @Override
    public File getFile() {
        return this.mFileForUpload;
    }

    @Override
    public void setFile(final File file) {
        this.mFileForUpload = file;
    }

    @Override
    public TransferProgress getProgressListener() {
        return this.mTransferProgressListener;
    }

    @Override
    public void setProgressListener(final TransferProgress progressListener) {
        this.mTransferProgressListener = progressListener;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.POST;
    }

    @Override
    public ContentType getResponseContentType() {
        return ContentType.JSON;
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
    public boolean hasRequestBody() {
        return true;
    }

    @Override
    public boolean hasRequestHeaders() {
        return false;
    }

    @Override
    public Map<String, String> getRequestHeader() {
        return null;
    }
}
