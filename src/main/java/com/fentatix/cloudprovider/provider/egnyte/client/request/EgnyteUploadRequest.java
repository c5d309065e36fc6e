/*
 * Marker interface grouping Egnyte upload requests under the shared upload contract.
 */
package com.fentatix.cloudprovider.provider.egnyte.client.request;

import com.fentatix.cloudprovider.client.request.CloudProviderUploadRequest;

public interface EgnyteUploadRequest extends CloudProviderUploadRequest {
}
