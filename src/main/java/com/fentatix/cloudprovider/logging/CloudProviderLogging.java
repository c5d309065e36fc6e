/*
 * Sink that receives each CloudProviderLog record built by its callers.
 */
package com.fentatix.cloudprovider.logging;

public interface CloudProviderLogging {
	void sendLog(CloudProviderLog log);
}
