/*
 * Box-specific download request type that adds nothing to the inherited download contract.
 */
package com.fentatix.cloudprovider.provider.box.client.request;

import com.fentatix.cloudprovider.client.request.CloudProviderDownloadRequest;

public interface BoxDownloadRequest extends CloudProviderDownloadRequest {
}
