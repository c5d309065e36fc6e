/*
 * Converts cloud provider metadata configuration between the domain model and its JSON entity, in
 * both directions. Each item is copied field by field into a fresh list, keeping the source order.
 * Both overloads of map return null for a null input. The multi-valued flag is a boolean in the
 * domain item and the text "true" or "false" in the JSON item, so the two directions must agree on
 * that spelling.
 */
package com.fentatix.common.domain.json.mapper;

import com.fentatix.cloudprovider.common.CloudProviderMetadataConfig;
import com.fentatix.cloudprovider.common.CloudProviderMetadataConfig.CloudProviderMetadataConfigItem;
import com.fentatix.common.domain.json.entity.cloud_provider_metadata.CloudProviderMetadataConfigItemJson;
import com.fentatix.common.domain.json.entity.cloud_provider_metadata.CloudProviderMetadataConfigJson;

import java.util.ArrayList;
import java.util.List;

public class CloudProviderMetadataConfigMapper {
    /**
     * Builds one JSON item per domain item. The items list of the input is iterated directly, so
     * the config must hold a non-null list; an empty list gives a JSON entity with an empty items
     * list.
     */
    public static CloudProviderMetadataConfigJson map(CloudProviderMetadataConfig cloudProviderMetadataConfig) {
        if (cloudProviderMetadataConfig == null){
            return null;
        }
        CloudProviderMetadataConfigJson cloudProviderMetadataConfigJson = new CloudProviderMetadataConfigJson();
        List<CloudProviderMetadataConfigItemJson> cloudProviderMetadataConfigItemJsonList = new ArrayList<>();
        for (CloudProviderMetadataConfig.CloudProviderMetadataConfigItem cloudProviderMetadataConfigItem : cloudProviderMetadataConfig.getItems()) {
            CloudProviderMetadataConfigItemJson cloudProviderMetadataConfigItemJson = new CloudProviderMetadataConfigItemJson();
            cloudProviderMetadataConfigItemJson.setCloudProviderFieldName(cloudProviderMetadataConfigItem.getCloudProviderFieldName());
            cloudProviderMetadataConfigItemJson.setValueFormat(cloudProviderMetadataConfigItem.getValueFormat());
            cloudProviderMetadataConfigItemJson.setValueSource(cloudProviderMetadataConfigItem.getValueSource());
            cloudProviderMetadataConfigItemJson.setValueSourceText(cloudProviderMetadataConfigItem.getValueSourceText());
            // The JSON item stores the flag as text, so only the two literal strings "true" and
            // "false" are ever written here, and the reverse mapping below depends on exactly that
            // spelling.
            cloudProviderMetadataConfigItemJson.setIsMultiValued(cloudProviderMetadataConfigItem.isMultiValued() ? "true" : "false" );
            cloudProviderMetadataConfigItemJsonList.add(cloudProviderMetadataConfigItemJson);
        }
        cloudProviderMetadataConfigJson.setItems(cloudProviderMetadataConfigItemJsonList);
        return cloudProviderMetadataConfigJson;
    }

    /**
     * Inverse of the overload above, again producing new item objects in the same order. The JSON
     * items list must be non-null, because it is iterated without a check.
     */
    public static CloudProviderMetadataConfig map(CloudProviderMetadataConfigJson cloudProviderMetadataConfigJson) {
        if (cloudProviderMetadataConfigJson == null) {
            return null;
        }
        CloudProviderMetadataConfig cloudProviderMetadataConfig = new CloudProviderMetadataConfig();
        List<CloudProviderMetadataConfigItem> cloudProviderMetadataConfigItemList = new ArrayList<>();
        for (CloudProviderMetadataConfigItemJson cloudProviderMetadataConfigItemJson : cloudProviderMetadataConfigJson.getItems()){
            CloudProviderMetadataConfigItem cloudProviderMetadataConfigItem = new CloudProviderMetadataConfigItem();
            cloudProviderMetadataConfigItem.setCloudProviderFieldName(cloudProviderMetadataConfigItemJson.getCloudProviderFieldName());
            cloudProviderMetadataConfigItem.setValueFormat(cloudProviderMetadataConfigItemJson.getValueFormat());
            cloudProviderMetadataConfigItem.setValueSource(cloudProviderMetadataConfigItemJson.getValueSource());
            cloudProviderMetadataConfigItem.setValueSourceText(cloudProviderMetadataConfigItemJson.getValueSourceText());
            // Only the exact, case-sensitive text "true" becomes true, so "TRUE" or "yes" become
            // false. A null value throws NullPointerException, because equals is called on it.
            cloudProviderMetadataConfigItem.setMultiValued(cloudProviderMetadataConfigItemJson.getIsMultiValued().equals("true"));
            cloudProviderMetadataConfigItemList.add(cloudProviderMetadataConfigItem);
        }
        cloudProviderMetadataConfig.setItems(cloudProviderMetadataConfigItemList);

        return cloudProviderMetadataConfig;
    }
}
