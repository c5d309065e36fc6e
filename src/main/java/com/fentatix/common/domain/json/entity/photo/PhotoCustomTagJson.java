package com.fentatix.common.domain.json.entity.photo;

import java.util.List;

/**
 * A tag of a photo and the values chosen for it.
 */
public class PhotoCustomTagJson {

    private String tagName;
    private List<String> tagValues;

    public PhotoCustomTagJson() {
    }

    public PhotoCustomTagJson(String tagName, List<String> tagValues) {
        this.tagName = tagName;
        this.tagValues = tagValues;
    }

    public String getTagName() {
        return tagName;
    }

    public List<String> getTagValues() {
        return tagValues;
    }
}
