/*
 * Box-specific marker type for requests, declaring nothing beyond the inherited request contract.
 */
package com.fentatix.cloudprovider.provider.box.client.request;

import com.fentatix.cloudprovider.client.request.CloudProviderRequest;

public interface BoxRequest extends CloudProviderRequest {
}
