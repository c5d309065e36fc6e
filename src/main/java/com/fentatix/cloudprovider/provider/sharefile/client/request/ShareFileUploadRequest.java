/*
 * Combines the generic upload request contract with ShareFileRequest and declares no members.
 */
package com.fentatix.cloudprovider.provider.sharefile.client.request;

import com.fentatix.cloudprovider.client.request.CloudProviderUploadRequest;

public interface ShareFileUploadRequest extends CloudProviderUploadRequest, ShareFileRequest {

}
