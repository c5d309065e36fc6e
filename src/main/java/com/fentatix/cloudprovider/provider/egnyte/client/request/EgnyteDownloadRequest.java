/*
 * Marker interface grouping Egnyte download requests under the shared download contract.
 */
package com.fentatix.cloudprovider.provider.egnyte.client.request;

import com.fentatix.cloudprovider.client.request.CloudProviderDownloadRequest;

public interface EgnyteDownloadRequest extends CloudProviderDownloadRequest {
}
