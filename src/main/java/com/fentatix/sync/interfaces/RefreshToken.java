/*
 * Declares the contract for refreshing a cloud provider's access token held by a container.
 */
package com.fentatix.sync.interfaces;

import com.fentatix.cloudprovider.exception.CloudProviderStorageException;
import com.fentatix.storage.cloud.CloudProviderContainer;

public interface RefreshToken {

    boolean refreshToken(CloudProviderContainer cloudProviderContainer) throws CloudProviderStorageException;
}
