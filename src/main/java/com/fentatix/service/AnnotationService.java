/*
 * Thin pass-through to AnnotationRepository: saving hands a photo's metadata to setAnnotations,
 * and reading hands the same metadata object to mapAnnotations.
 */
package com.fentatix.service;

import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.storage.database.repository.AnnotationRepository;

/**
 * Annotation returns service for retrieving and saving annotations
 * linked to the photos.
 *
 */
public class AnnotationService {

  private final AnnotationRepository repository;

  public AnnotationService(AnnotationRepository repository) {
    this.repository = repository;
  }

  public void setAnnotations(final PhotoMetadata photoMetadata) {
    repository.setAnnotations(photoMetadata);
  }

  /**
   * Returns nothing itself, so whatever mapAnnotations produces reaches callers only through the
   * passed metadata or the repository.
   */
  public void getAnnotations(PhotoMetadata photoMetadata) {
    repository.mapAnnotations(photoMetadata);
  }

}
