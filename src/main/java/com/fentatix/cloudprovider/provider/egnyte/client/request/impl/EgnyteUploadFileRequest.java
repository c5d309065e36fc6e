/*
 * Describes a POST to the "fs-content" endpoint at the destination path that uploads a local file,
 * whose JSON reply maps to EgnyteFileUploadResponse. The file and progress listener are exposed
 * through getFile and getProgressListener for the upload code. The request content type comes from
 * the file name rather than being fixed as JSON. No string body is declared, since hasRequestBody
 * is false.
 */
package com.fentatix.cloudprovider.provider.egnyte.client.request.impl;

import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.ContentType;
import com.fentatix.cloudprovider.common.FilePathHelper;
import com.fentatix.cloudprovider.common.callback.TransferProgress;
import com.fentatix.cloudprovider.provider.egnyte.client.request.EgnyteUploadRequest;
import com.fentatix.cloudprovider.provider.egnyte.client.response.impl.EgnyteFileUploadResponse;
import com.fentatix.cloudprovider.provider.egnyte.client.security.EgnyteAuth;

import java.io.File;
import java.util.Map;

public class EgnyteUploadFileRequest extends AbstractEgnyteRequest implements EgnyteUploadRequest {

    private final String destinationPath;

    /**
     * Mutable through setFile; getContentType reads its name, so it must be non-null before that
     * call.
     */
    private File fileForUpload;
    private TransferProgress listener;

    public EgnyteUploadFileRequest(EgnyteAuth auth, String destinationPath, File fileForUpload, TransferProgress listener) {
        super(auth);
        this.destinationPath = destinationPath;
        this.fileForUpload = fileForUpload;
        this.listener = listener;
    }

    @Override
    public String getUri() {
        // The local file's name is not appended, so the remote name comes only from
        // destinationPath; e.g. "Shared/report.pdf" gives ".../fs-content/Shared/report.pdf".
        return encodeUrl(getBaseUri("fs-content") + destinationPath, getQuery());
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
        // There is no string body; the data to send is exposed through getFile instead.
        return false;
    }

    @Override
    public String getRequestBody() {
        return null;
    }

    @Override
    public Class<? extends CloudProviderResponse> getResponseClass() {
        return EgnyteFileUploadResponse.class;
    }

    @Override
    public ContentType getResponseContentType() {
        return ContentType.JSON;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.POST;
    }

    @Override
    public String getContentType() {
        // Derived from the current file's name by FilePathHelper, so a later setFile changes the
        // reported type.
        return FilePathHelper.getContentType(this.fileForUpload.getName());
    }

    @Override
    public File getFile() {
        return this.fileForUpload;
    }

    @Override
    public void setFile(File fileForUpload) {
        this.fileForUpload = fileForUpload;
    }

    @Override
    public TransferProgress getProgressListener() {
        return this.listener;
    }

    @Override
    public void setProgressListener(TransferProgress listener) {
        this.listener = listener;
    }

}
