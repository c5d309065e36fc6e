/*
 * Memberless response type used when the reply body is read raw, as the upload request does.
 */
package com.fentatix.cloudprovider.provider.sharefile.client.response.impl;

import com.fentatix.cloudprovider.provider.sharefile.client.response.ShareFileResponse;

@SuppressWarnings("serial")
public class ShareFileRawResponse implements ShareFileResponse
{
}
