/*
 * Request carrying a local File to send as the upload body, and an optional TransferProgress
 * listener updated as bytes are written.
 */
package com.fentatix.cloudprovider.client.request;

import com.fentatix.cloudprovider.common.callback.TransferProgress;

import java.io.File;

public interface CloudProviderUploadRequest extends CloudProviderRequest {

    File getFile();

    void setFile(File path);

    void setProgressListener(TransferProgress syncProgress);

    TransferProgress getProgressListener();
}
