/*
 * Public fields carry the upload result; FileService.upload returns only group_id from it.
 */
package com.fentatix.cloudprovider.provider.egnyte.client.response.impl;

import com.fentatix.cloudprovider.provider.egnyte.client.response.EgnyteResponse;

public class EgnyteFileUploadResponse implements EgnyteResponse {
	public String path;
	public String entry_id;
	public String group_id;
	public String checksum;
}
