package com.fentatix.cloudprovider.provider.egnyte.client.response;

import com.fentatix.cloudprovider.client.response.CloudProviderResponse;

/**
 * Interface for Egnyte Response Models
 *
 */
public interface EgnyteResponse extends CloudProviderResponse {

}
