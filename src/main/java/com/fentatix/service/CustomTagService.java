/*
 * Delegates reading and saving of a photo's custom tags to CustomTagRepository, offering each
 * operation in two forms: one taking the whole PhotoMetadata and one taking an explicit metadata
 * id.
 */
package com.fentatix.service;

import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.domain.tag.PhotoTags;
import com.fentatix.storage.database.repository.CustomTagRepository;

import java.util.List;

/**
 * Custom tag returns service for retrieving and saving
 * customized tags linked to the photos
 *
 */

public class CustomTagService {

    private final CustomTagRepository repository;

    public CustomTagService(CustomTagRepository repository) {
        this.repository = repository;
    }

    public final List<PhotoTags> get(final PhotoMetadata photoMetadata) {
        return repository.get(photoMetadata);
    }

    public final List<PhotoTags> get(final long photoMetadataId) {
        return repository.get(photoMetadataId);
    }

    public final void save(final PhotoMetadata photoMetadata) {
        repository.save(photoMetadata);
    }

    /**
     * Takes the tag list and the photo metadata id separately instead of a PhotoMetadata object.
     */
    public final void save(final List<PhotoTags> list, long id) {
        repository.save(list, id);
    }
}
