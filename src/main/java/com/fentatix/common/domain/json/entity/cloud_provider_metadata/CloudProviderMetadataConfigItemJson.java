/*
 * Holds one metadata field setting as five mutable strings, each with a getter and a setter, and
 * does no parsing or checks of its own.
 */
package com.fentatix.common.domain.json.entity.cloud_provider_metadata;

/**
 * One metadata field to write to the cloud provider with each photo. isMultiValued travels as the
 * text "true" or "false".
 */
public class CloudProviderMetadataConfigItemJson {

    private String cloudProviderFieldName;
    private String valueFormat;
    private String valueSource;
    private String valueSourceText;
    /**
     * Kept as text, so a caller that needs a boolean must convert it; Boolean.parseBoolean turns
     * "true" in any letter case into true, and null or any other text into false.
     */
    private String isMultiValued;

    public String getCloudProviderFieldName() {
        return cloudProviderFieldName;
    }

    public void setCloudProviderFieldName(String cloudProviderFieldName) {
        this.cloudProviderFieldName = cloudProviderFieldName;
    }

    public String getValueFormat() {
        return valueFormat;
    }

    public void setValueFormat(String valueFormat) {
        this.valueFormat = valueFormat;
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

    /**
     * The getter keeps the is prefix inside the property name, giving getIsMultiValued rather than
     * isMultiValued.
     */
    public String getIsMultiValued() {
        return isMultiValued;
    }

    public void setIsMultiValued(String isMultiValued) {
        this.isMultiValued = isMultiValued;
    }
}
