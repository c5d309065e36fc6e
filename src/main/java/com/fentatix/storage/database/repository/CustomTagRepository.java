/*
 * Contract for loading custom tags by photo id or metadata, and saving them for one photo, a
 * metadata list, or a tag list.
 */
package com.fentatix.storage.database.repository;

import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.domain.tag.PhotoTags;

import java.util.List;

public interface CustomTagRepository {

    List<PhotoTags> get(long photoId);

    List<PhotoTags> get(PhotoMetadata record);

    void save(PhotoMetadata photo);

    void saveMetadataListTags(List<PhotoMetadata> photoList);

    void save(List<PhotoTags> tags, long photoId);
}
