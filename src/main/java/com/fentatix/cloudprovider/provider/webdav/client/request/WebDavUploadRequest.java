/*
 * Marks upload requests for WebDAV; adds no members to CloudProviderUploadRequest.
 */
package com.fentatix.cloudprovider.provider.webdav.client.request;

import com.fentatix.cloudprovider.client.request.CloudProviderUploadRequest;

public interface WebDavUploadRequest extends CloudProviderUploadRequest {
}
