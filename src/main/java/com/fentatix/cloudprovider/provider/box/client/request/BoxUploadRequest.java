/*
 * Box-specific upload request type that adds nothing to the inherited upload contract.
 */
package com.fentatix.cloudprovider.provider.box.client.request;

import com.fentatix.cloudprovider.client.request.CloudProviderUploadRequest;

public interface BoxUploadRequest extends CloudProviderUploadRequest {
}
