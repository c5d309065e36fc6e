/*
 * Tags this client's request types on top of CloudProviderRequest and declares no members.
 */
package com.fentatix.cloudprovider.provider.sharefile.client.request;

import com.fentatix.cloudprovider.client.request.CloudProviderRequest;

public interface ShareFileRequest extends CloudProviderRequest {
}
