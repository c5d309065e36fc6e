package com.fentatix.cloudprovider.provider.webdav.client.response;

import com.fentatix.cloudprovider.client.response.CloudProviderResponse;

/**
 * CloudProviderResponse interface for Webdav structures
 * 
 */
public interface WebDavResponse extends CloudProviderResponse {
}
