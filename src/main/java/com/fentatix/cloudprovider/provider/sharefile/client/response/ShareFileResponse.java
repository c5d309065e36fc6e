/*
 * Memberless interface grouping the ShareFile response types under CloudProviderResponse.
 */
package com.fentatix.cloudprovider.provider.sharefile.client.response;

import com.fentatix.cloudprovider.client.response.CloudProviderResponse;

public interface ShareFileResponse extends CloudProviderResponse
{
	
}
