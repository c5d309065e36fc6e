/*
 * Request that also names a local File that receives the downloaded body, and an optional
 * TransferProgress listener that reports bytes received.
 */
package com.fentatix.cloudprovider.client.request;

import com.fentatix.cloudprovider.common.callback.TransferProgress;

import java.io.File;

public interface CloudProviderDownloadRequest extends CloudProviderRequest {

    File getFile();

    void setFile(File file);

    void setProgressListener(TransferProgress transferProgress);

    TransferProgress getProgressListener();

}
