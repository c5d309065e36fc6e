/*
 * Joins the generic download request contract with ShareFileRequest and adds no members of its
 * own.
 */
package com.fentatix.cloudprovider.provider.sharefile.client.request;

import com.fentatix.cloudprovider.client.request.CloudProviderDownloadRequest;

public interface ShareFileDownloadRequest extends CloudProviderDownloadRequest, ShareFileRequest{
}
