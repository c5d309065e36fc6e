/*
 * Describes a multipart POST that uploads a new file into a Box folder and expects a JSON reply
 * mapped to BoxCollection. The body string holds only the form-part headers for the parent folder
 * id and the file name. The file itself is kept as a File, along with an optional progress
 * callback, and the sending code reads both through getFile and getProgressListener. Those two can
 * be replaced through setters after construction, while the folder id and file name stay fixed.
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
 * Implementation of the {@link BoxUploadRequest} for uploading files to Box.
 */
public class BoxUploadFileRequest extends AbstractBoxRequest implements BoxUploadRequest {

    private final String mParentFolderId;
    private final String mFileName;
    /**
     * This field is not final, so setFile can replace the upload source after construction, and
     * the file sent is whichever one was set last.
     */
    private File mFileForUpload;
    private TransferProgress mProgressCallback;

    public BoxUploadFileRequest(final String folderId, final File fileToUpload, final String fileName,
            final TransferProgress progressCallback) {
        super();
        this.mParentFolderId = folderId;
        this.mFileForUpload = fileToUpload;
        this.mFileName = fileName;
        this.mProgressCallback = progressCallback;
    }

    @Override
    public Class<? extends CloudProviderResponse> getResponseClass() {
        return BoxCollection.class;
    }

    @Override
    public String getRequestBody() {
        // The text starts with the parent_id part header, and an empty CRLF line separates that
        // header from its value, as multipart form data requires.
        String body = "Content-Disposition: form-data; name=\"parent_id\"\r\n\r\n";
        body = body + this.mParentFolderId + "\r\n";
        // In multipart form data every part delimiter must match the boundary declared in the
        // content type, so this literal cannot change on its own.
        body = body + "--*****++++++************++++++++++++\r\n";
        // For folder 0 and name a.txt, the string ends with the filename part header carrying
        // filename="a.txt", followed by a single CRLF.
        body = body + "Content-Disposition: form-data; name=\"filename\"; filename=\"" + this.mFileName
                + "\"\r\n";

        return body;
    }

    @Override
    public String getContentType() {
        // The multipart content type is the one the part headers and boundary above are written
        // for.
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
        return this.mProgressCallback;
    }

    @Override
    public void setProgressListener(final TransferProgress progressListener) {
        this.mProgressCallback = progressListener;
    }

    @Override
    public String getUri() {
        return "https://upload.box.com/api/2.0/files/content";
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

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.POST;
    }
}
