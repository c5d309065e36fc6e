/*
 * Marker interface grouping the Egnyte metadata and action requests under the shared request
 * contract.
 */
package com.fentatix.cloudprovider.provider.egnyte.client.request;

import com.fentatix.cloudprovider.client.request.CloudProviderRequest;

public interface EgnyteRequest extends CloudProviderRequest {
}
