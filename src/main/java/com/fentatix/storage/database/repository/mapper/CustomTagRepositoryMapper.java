/*
 * Builds tag rows and tag lists for photos. toContentValues makes a row holding a single
 * type/value pair, so a type with several values takes one row per value. toCustomTag groups a map
 * of tag type to values into PhotoTags objects.
 */
package com.fentatix.storage.database.repository.mapper;

import android.content.ContentValues;

import com.fentatix.common.domain.tag.PhotoTags;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomTagRepositoryMapper {
    public static ContentValues toContentValues(String tagType, String tagValue, long photoId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("photo_id", photoId);
        contentValues.put("tag_type", tagType);
        contentValues.put("tag_value", tagValue);
        return contentValues;
    }

    /**
     * Makes one PhotoTags per map entry, in the map's iteration order. An empty map gives an empty
     * list, and each value list is handed over as it is.
     */
    public static List<PhotoTags> toCustomTag(Map<String, List<String>> photoLabels) {
        List<PhotoTags> labels = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : photoLabels.entrySet()) {
            labels.add(new PhotoTags(entry.getKey(), entry.getValue()));
        }
        return labels;
    }
}
