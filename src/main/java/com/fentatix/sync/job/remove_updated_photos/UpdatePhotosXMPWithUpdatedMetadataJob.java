/*
 * Writes each given photo's metadata back into its file, first as XMP and then as EXIF, and then
 * tells any listening photo view to reload. For each entry whose file exists, a per-path lock from
 * FileLocks is taken, both writes run under it, and the lock is released whether they succeed or
 * fail. The broadcast with the new metadata follows the writes.
 */
package com.fentatix.sync.job.remove_updated_photos;

import android.content.Context;
import android.content.Intent;

import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.xmp.ExifUtil;
import com.fentatix.common.xmp.FotoInXmp;
import com.fentatix.common.xmp.XmpException;
import com.fentatix.storage.file_system.FileLocks;
import com.fentatix.sync.SyncContext;
import com.fentatix.sync.interfaces.SyncProgressListener;
import com.fentatix.sync.job.abstract_sync.AbstractSyncJob;

import java.io.File;
import java.util.List;

public class UpdatePhotosXMPWithUpdatedMetadataJob extends AbstractSyncJob {

	final UpdatePhotosXMPWithUpdatedMetadataJobResult jobResult = new UpdatePhotosXMPWithUpdatedMetadataJobResult();

	private final List<PhotoMetadata> updatedPhotoMetadata;

	public UpdatePhotosXMPWithUpdatedMetadataJob(SyncContext context, SyncProgressListener progressListener, List<PhotoMetadata> updatedPhotoMetadata) {
		super(context, progressListener);

		this.updatedPhotoMetadata = updatedPhotoMetadata;
	}

	@Override
	protected String getProgressStatusMessage(Context context) {
		return null;
	}

	@Override
	public UpdatePhotosXMPWithUpdatedMetadataJobResult execute() {
		updatePhotosXMP();
		return jobResult;
	}

	private void updatePhotosXMP() {
		for (PhotoMetadata updatedPhoto : updatedPhotoMetadata) {
			setXMPFromPhotoMetadata(updatedPhoto);
		}
	}

	private void setXMPFromPhotoMetadata(PhotoMetadata photoMetadata) {
		File photo = new File(photoMetadata.getFilePath());
		String photoPath = photo.getPath();

		// Missing files return before the lock is taken, so this path needs no release.
		if (!photo.exists()) {
			return;
		}

		Object syncLock = FileLocks.getSyncLock(photoPath);

		try {
			// Holding the path's lock across both writes keeps other code that synchronizes on the
			// same object from touching the file between the XMP and EXIF writes.
			synchronized (syncLock) {
				FotoInXmp.writePhotoXmpMetadata(photoPath, photoMetadata);
				ExifUtil.writeExifMetadata(photoMetadata);
			}

			// Runs only when both writes returned normally; an XmpException jumps to the catch,
			// and no reload is sent for that photo.
			reloadPhotoView(photoMetadata);
		} catch (XmpException xe) {
			L.log(AppPart.SYNC, LogLevel.ERROR, UpdatePhotosXMPWithUpdatedMetadataJob.class, "setXMPFromPhotoMetadata()",
					"Error writing new metadata to photo XMP with error: " + xe.getMessage());
		} finally {
			// Pairs with getSyncLock above and runs on success and on error alike.
			FileLocks.releaseSyncLock(photoPath);
		}
	}

	private void reloadPhotoView(PhotoMetadata photoMetadata) {
		Intent broadcast = new Intent("com.fentatix.sync.SyncService.RELOAD_PHOTO_VIEW");

		broadcast.putExtra("com.fentatix.activity.PhotoActivity.reload_metadata", photoMetadata);

		getContext().sendBroadcast(broadcast);
	}
}
