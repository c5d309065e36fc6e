package com.fentatix.cloudprovider.provider.box.client.response;

import com.fentatix.cloudprovider.client.response.CloudProviderResponse;

/**
 * Interface for all Box API response classes
 */
public interface BoxResponse extends CloudProviderResponse {
}
