/*
 * Contract for reading annotations by photo id, mapping them onto photo metadata, and saving them
 * for one photo or a list of records.
 */
package com.fentatix.storage.database.repository;

import com.fentatix.common.domain.annotation.AnnotationList;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;

import java.util.List;

public interface AnnotationRepository {

    AnnotationList getAnnotations(long photoId);

    PhotoMetadata mapAnnotations(PhotoMetadata record);

    void saveMetadataListAnnotations(List<PhotoMetadata> records);

    void setAnnotations(PhotoMetadata photo);
}
