/*
 * Callback interface whose onRefresh receives a ShareFileAuthData.
 */
package com.fentatix.cloudprovider.provider.sharefile.client.security;

public interface ShareFileAuthRefreshListener
{
	void onRefresh(ShareFileAuthData data);
}
