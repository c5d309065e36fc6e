package com.fentatix.common.domain.json.entity.cloud_provider_metadata;

import java.util.List;

/**
 * The metadata fields the company writes to its cloud provider with each photo.
 */
public class CloudProviderMetadataConfigJson {

    private List<CloudProviderMetadataConfigItemJson> items;

    public List<CloudProviderMetadataConfigItemJson> getItems() {
        return items;
    }

    public void setItems(List<CloudProviderMetadataConfigItemJson> items) {
        this.items = items;
    }
}
