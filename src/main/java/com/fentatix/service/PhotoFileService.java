/*
 * Static helpers that delete the files behind PhotoMetadata entries using their stored file path.
 */
package com.fentatix.service;

import com.fentatix.common.domain.photo.metadata.PhotoMetadata;

import java.io.File;
import java.util.List;

/**
 * Photo file service is basic service for photo management
 *
 */
public final class PhotoFileService {

  private PhotoFileService() {
  }

  public static void delete(PhotoMetadata it) {
    String filepath = it.getFilePath();
    File imageFile = new File(filepath);
    // The boolean from File.delete is dropped, so a missing or undeletable file goes unreported.
    imageFile.delete();
  }

  public static void delete(List<PhotoMetadata> photos) {
    for (PhotoMetadata it : photos) {
      delete(it);
    }
  }
}
