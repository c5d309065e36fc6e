/*
 * Gson-mapped reply carrying a "ChunkUri" value. getChunkUri returns null when the JSON lacks that
 * key.
 */
package com.fentatix.cloudprovider.provider.sharefile.client.response.impl;

import com.fentatix.cloudprovider.provider.sharefile.client.response.ShareFileResponse;
import com.google.gson.annotations.SerializedName;

public class ShareFileUploadUriResponse implements ShareFileResponse
{
	@SerializedName("ChunkUri")
	private String chunkUri;

	public final String getChunkUri()
	{
		return chunkUri;
	}
}
