/*
 * Callback through which the caller supplies and persists the auth token, stored data text and
 * metadata config, and reports the cloud username and whether a company token is used.
 */
package com.fentatix.cloudprovider.common.callback;

import com.fentatix.cloudprovider.auth.CloudProviderToken;
import com.fentatix.cloudprovider.common.CloudProviderMetadataConfig;
import com.fentatix.cloudprovider.common.CloudProviderStorageDataText;
import com.fentatix.cloudprovider.exception.CloudProviderStorageException;

public interface CloudProviderTokenCallback {

    <T> CloudProviderToken getToken(Class<T> clazz);

    void saveToken(CloudProviderToken cloudProviderTokenMetadata);

    void removeToken();

    CloudProviderStorageDataText getStorageDataText();

    void saveStorageDataText(CloudProviderStorageDataText cloudProviderStorageDataText);

    CloudProviderMetadataConfig getCloudProviderMetadataConfig();

    void saveCloudProviderMetadataConfig(CloudProviderMetadataConfig cloudProviderMetadataConfig);

    String getCloudUsername();

    boolean useCompanyToken();

    /**
     * Declared to throw the checked storage exception, so a refresh failure reaches the caller
     * with a reason and an action.
     */
    void refreshToken() throws CloudProviderStorageException;
}
