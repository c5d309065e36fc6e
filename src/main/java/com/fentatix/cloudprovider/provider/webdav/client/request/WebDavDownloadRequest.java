/*
 * Marks download requests for WebDAV; adds no members to CloudProviderDownloadRequest.
 */
package com.fentatix.cloudprovider.provider.webdav.client.request;

import com.fentatix.cloudprovider.client.request.CloudProviderDownloadRequest;

public interface WebDavDownloadRequest extends CloudProviderDownloadRequest {

}
