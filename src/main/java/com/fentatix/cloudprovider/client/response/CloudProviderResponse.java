package com.fentatix.cloudprovider.client.response;

/**
 * Cloud response object
 * 
 * An empty interface that should be implemented by cloud specific response classes.
 *
 */
public interface CloudProviderResponse {

}
