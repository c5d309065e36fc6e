/*
 * Holds a list of items. Each item names a value source, optional source text and format, the
 * provider field it fills, and whether that field takes many values. The nested enum lists source
 * kinds, but items keep the source as a plain String, so nothing here checks that it matches one.
 */
package com.fentatix.cloudprovider.common;

import java.util.ArrayList;
import java.util.List;

public class CloudProviderMetadataConfig {

    public enum CloudProviderMetadataValueSource {
        DATE_CREATED,
        PROJECT_NAME,
        DEVICE_NAME,
        LOCATION,
        TITLE,
        COMMENTS,
        TAG,
        TAGS,
        TAG_CLOUD_VALUE,
        ANNOTATIONS,
        LATITUDE,
        LONGITUDE,
        GEOLOCATION
    }

    /**
     * Starts empty, so reading works before setItems; getItems hands out this live list, so
     * callers' changes alter the config.
     */
    private List<CloudProviderMetadataConfigItem> items = new ArrayList<>();

    public List<CloudProviderMetadataConfigItem> getItems() {
        return items;
    }

    public void setItems(List<CloudProviderMetadataConfigItem> items) {
        // Keeps the given list itself, which may be null.
        this.items = items;
    }

    public static class CloudProviderMetadataConfigItem {

        private String valueSource;
        private String valueSourceText;
        private String valueFormat;
        private String cloudProviderFieldName;
        private boolean isMultiValued;

        public String getCloudProviderFieldName() {
            return cloudProviderFieldName;
        }

        public void setCloudProviderFieldName(String cloudProviderFieldName) {
            this.cloudProviderFieldName = cloudProviderFieldName;
        }

        public String getValueSource() {
            return valueSource;
        }

        public void setValueSource(String valueSource) {
            this.valueSource = valueSource;
        }

        public String getValueSourceText() {
            return valueSourceText;
        }

        public void setValueSourceText(String valueSourceText) {
            this.valueSourceText = valueSourceText;
        }

        public String getValueFormat() {
            return valueFormat;
        }

        public void setValueFormat(String valueFormat) {
            this.valueFormat = valueFormat;
        }

        public boolean isMultiValued() {
            return isMultiValued;
        }

        /**
         * Backs isMultiValued; the setter drops the "is" prefix, following the boolean bean naming
         * of the getter.
         */
        public void setMultiValued(boolean multiValued) {
            isMultiValued = multiValued;
        }
    }

}
