/*
 * Deletes from local storage the photo file named by each metadata entry passed in, and logs
 * whether each deletion succeeded. execute walks the list once, in order, and returns a result
 * object that this job never adds exceptions to.
 */
package com.fentatix.sync.job.remove_updated_photos;

import android.content.Context;

import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.sync.SyncContext;
import com.fentatix.sync.interfaces.SyncProgressListener;
import com.fentatix.sync.job.abstract_sync.AbstractSyncJob;

import java.io.File;
import java.util.List;

public class RemoveUpdatedPhotosJob extends AbstractSyncJob {

	final RemoveUpdatedPhotosJobResult jobResult = new RemoveUpdatedPhotosJobResult();

	private final List<PhotoMetadata> updatedPhotoMetadata;

	public RemoveUpdatedPhotosJob(SyncContext context, SyncProgressListener progressListener, List<PhotoMetadata> metadataList) {
		super(context, progressListener);

		this.updatedPhotoMetadata = metadataList;
	}

	@Override
	protected String getProgressStatusMessage(Context context) {
		// Returns null, so this job supplies no progress status text.
		return null;
	}

	@Override
	public RemoveUpdatedPhotosJobResult execute() {
		removeUpdatedPhotos();

		return jobResult;
	}

	private void removeUpdatedPhotos() {
		// An empty list deletes nothing and still returns the empty result.
		for (PhotoMetadata leftoverMetadata : updatedPhotoMetadata) {
			String filePath = leftoverMetadata.getFilePath();
			deleteFile(filePath);
		}
	}

	private void deleteFile(String filePath) {
		File fileToDelete = new File(filePath);

		// A path with no file behind it is skipped without a log entry; a failed delete is only
		// logged at INFO level, and the loop goes on to the next entry.
		if (fileToDelete.exists()) {
			boolean deleted = fileToDelete.delete();

			if (deleted) {
				L.log(AppPart.UNDEFINED, LogLevel.INFO, RemoveUpdatedPhotosJob.class,
						"deleteFile", fileToDelete.getName() + "  deleted!");
			}
			else {
				L.log(AppPart.UNDEFINED, LogLevel.INFO, RemoveUpdatedPhotosJob.class,
						"deleteFile", fileToDelete.getName() + " was not deleted!");
			}
		}
	}
}
