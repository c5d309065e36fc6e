/*
 * Contract for metadata attached to a file: a base record, coordinate annotations and named tag
 * lists, plus the key and value length caps that BoxMetadataMapper truncates to.
 */
package com.fentatix.cloudprovider.provider.box.client.metadata;

import java.util.List;
import java.util.Map;

public interface BoxMetadata {
    public static final String EMPTY_STRING = "";
    public static final int KEY_LENGTH = 256;
    public static final int VALUE_LENGTH = 4096;
    public static final String CUSTOM_TAG_PREFIX = "ct_";

    public BoxMetadataJson getBaseMetadata();

    public List<BoxMetadataAnnotationsJson> getAnnotations();

    public Map<String, List<String>> getCustomTags();
}
