/*
 * Stores a photo's custom tags in the custom_tag table as one row per tag name and value pair,
 * keyed by photo_id. Reads group the rows back by tag name into PhotoTags through
 * CustomTagRepositoryMapper. Saving replaces what is stored. The single-photo path deletes the
 * photo's rows and then inserts its current tags. The batch path deletes rows for all listed ids
 * in one call, then makes one insert of all new rows.
 */
package com.fentatix.storage.database.repository.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.domain.tag.PhotoTags;
import com.fentatix.storage.database.repository.AbstractRepository;
import com.fentatix.storage.database.repository.CustomTagRepository;
import com.fentatix.storage.database.repository.action.Delete;
import com.fentatix.storage.database.repository.action.Get;
import com.fentatix.storage.database.repository.action.Insert;
import com.fentatix.storage.database.repository.action.Update;
import com.fentatix.storage.database.repository.mapper.CustomTagRepositoryMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CustomTagRepositoryImpl extends AbstractRepository implements CustomTagRepository {

    public CustomTagRepositoryImpl(Insert insert, Update update, Get get, Delete delete) {
        super(insert, update, get, delete);
    }

    @Override
    public List<PhotoTags> get(PhotoMetadata image) {
        // Reads by the photo's id, so the result depends only on getId.
        return get(image.getId());
    }

    @Override
    public final List<PhotoTags> get(long photoId) {
        return getCustomTagsFromDatabase(photoId);
    }

    @Override
    public final void save(PhotoMetadata photoMetadata) {
        // Passes the photo's tags and id to save(List, long), which does the replace.
        save(photoMetadata.getTags(), photoMetadata.getId());
    }

    @Override
    public void saveMetadataListTags(final List<PhotoMetadata> p_photoMetadata) {
        // Example: photo 4 with color = [red, blue] and size = [L] yields ids [4] and three rows;
        // every listed id has its old rows removed before the insert.
        List<ContentValues> customTagContentValues = new ArrayList<>();
        List<Long> customTagPhotoIdList = new ArrayList<>();
        for (PhotoMetadata photoMetadata : p_photoMetadata) {
            long photoId = photoMetadata.getId();
            customTagPhotoIdList.add(photoId);
            List<PhotoTags> customTagList = photoMetadata.getTags();
            for (PhotoTags photoTags : customTagList) {
                for (String tagValue : photoTags.getTagValues()) {
                    ContentValues tagCv = CustomTagRepositoryMapper.toContentValues(photoTags.getTagName(), tagValue, photoId);
                    customTagContentValues.add(tagCv);
                }
            }
        }
        deleteOldCustomTagsTransactional(customTagPhotoIdList);
        insert.insertTransactional("custom_tag", customTagContentValues);
    }

    @Override
    public final void save(List<PhotoTags> photoTags, long id) {
        // The delete runs first so tags dropped from the list do not survive; the insert then
        // writes the full current set.
        deleteOldCustomTags(id);
        insertNewCustomTags(photoTags, id);
    }

    private List<PhotoTags> getCustomTagsFromDatabase(long photoId) {
        // TreeMap keeps tag names in sorted key order whatever order the rows arrive in.
        Map<String, List<String>> tagsNameAndValues = new TreeMap<>();
        Cursor customTagCursor = null;
        try {
            customTagCursor = getCustomTagByPhotoMetadataId(new String[]{Long.toString(photoId)});
            // moveToFirst is false when there are no rows, which leaves the map empty for the
            // mapper.
            if (customTagCursor.moveToFirst()) {
                do {
                    String tagName = customTagCursor.getString(customTagCursor.getColumnIndex("tag_type"));
                    // Example: rows (color, blue), (color, red), (size, L) arrive in that order
                    // from the sort and build {color=[blue, red], size=[L]}.
                    List<String> tagValues = tagsNameAndValues.get(tagName);
                    if (tagValues == null) {
                        tagValues = new ArrayList<String>();
                        tagsNameAndValues.put(tagName, tagValues);
                    }
                    tagValues.add(customTagCursor.getString(customTagCursor.getColumnIndex("tag_value")));
                } while (customTagCursor.moveToNext());
            }
        } finally {
            if (customTagCursor != null) {
                customTagCursor.close();
            }
        }
        return CustomTagRepositoryMapper.toCustomTag(tagsNameAndValues);
    }

    private Cursor getCustomTagByPhotoMetadataId(String[] photoMetadataId) {
        // Sorting by tag_type, then tag_value, puts each name's values in ascending order in the
        // lists built while reading.
        return getById(photoMetadataId, "custom_tag",
                "photo_id", "tag_type ASC , tag_value ASC");
    }

    private Cursor getById(String[] id, String table, String columnId, String orderBy) {
        // No limit is passed, so all matching rows are returned; id supplies the single ?
        // argument.
        return get.select(
                table,
                null,
                columnId + " = ?",
                id,
                null,
                null,
                orderBy,
                null
        );
    }

    private void insertNewCustomTags(List<PhotoTags> customTags, long photoMetadataId) {
        final List<ContentValues> customTagContentValues = new ArrayList<ContentValues>();
        for (PhotoTags customTag : customTags) {
            // Each value becomes its own row, so a tag with no values writes nothing and is not
            // stored at all.
            for (String value : customTag.getTagValues()) {
                ContentValues customTagCV = CustomTagRepositoryMapper.toContentValues(customTag.getTagName(), value, photoMetadataId);
                customTagContentValues.add(customTagCV);
            }
        }
        insert.insertTransactional("custom_tag", customTagContentValues);
    }

    private void deleteOldCustomTags(long id) {
        String[] CustomTagDeleteArgs = new String[]{Long.toString(id)};
        delete.delete(
                "custom_tag",
                "photo_id" + " = ?",
                CustomTagDeleteArgs
        );
    }

    private void deleteOldCustomTagsTransactional(final List<Long> annotationPhotoIdList) {
        String[] customTagDeleteArgs = {};
        // Ids become string arguments for the IN clause, one per photo, in list order.
        List<String> whereIn = new ArrayList<>();
        for (Long id : annotationPhotoIdList) {
            whereIn.add(Long.toString(id));
        }
        customTagDeleteArgs = whereIn.toArray(new String[whereIn.size()]);
        delete.deleteWithInClause("custom_tag", "photo_id", customTagDeleteArgs, null,
                null);
    }
}
