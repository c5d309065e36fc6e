/*
 * Receives the result of a photo import, or null when the import fails.
 */
package com.fentatix.photo_editor.import_photo;

import com.fentatix.common.domain.photo.metadata.PhotoMetadata;

public interface ImportPhotoCallback {

    void onImport(PhotoMetadata photoMetadata);
}
