/*
 * Starts a photo download only when the device is registered as active: the photo's metadata goes
 * to the download service's work queue, and a download dialog is shown under a fixed fragment tag.
 * On an inactive device, a denial toast is shown and nothing is queued.
 */
package com.fentatix.service.photo;

import androidx.fragment.app.FragmentActivity;

import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.toast.FotoInToast;
import com.fentatix.gallery.dialog.DownloadPhotoDialogFragment;
import com.fentatix.gallery.service.PhotoDownloadService;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;

public class PhotoDownloader {

	public static void downloadImage(FragmentActivity activity, PhotoMetadata photoMetadata) {
		boolean isDeviceActive = DeviceRegistrationInfoStorage.isDeviceActive();
		if (isDeviceActive) {
			startPhotoDownloadService(activity, photoMetadata);

			// The tag lookup stops a second dialog from being added while one exists, but the
			// service is enqueued again on every call.
			DownloadPhotoDialogFragment downloadPhotoDialogFragment = (DownloadPhotoDialogFragment) activity
			  .getSupportFragmentManager().findFragmentByTag("download_fragment_tag");
			if (downloadPhotoDialogFragment == null) {
				downloadPhotoDialogFragment = (DownloadPhotoDialogFragment) DownloadPhotoDialogFragment.newInstance(photoMetadata.getFilename());
				downloadPhotoDialogFragment.show(activity.getSupportFragmentManager(), "download_fragment_tag");
			}
		} else {
			FotoInToast.show("android.gallery.download.photo.denied");
		}
	}

	private static void startPhotoDownloadService(FragmentActivity activity, PhotoMetadata photoMetadata) {
		String cloudPath = photoMetadata.getCloudPath();
		String filename = photoMetadata.getFilename();
		long id = photoMetadata.getId();
		String photoCloudId = photoMetadata.getPhotoCloudId();
		// Argument order here is filename, cloud path, cloud id, id, which differs from the order
		// the getters are read.
		PhotoDownloadService.enqueueWork(activity, filename, cloudPath, photoCloudId, id);
	}
}
