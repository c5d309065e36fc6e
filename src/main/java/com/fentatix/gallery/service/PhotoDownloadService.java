/*
 * Downloads one cloud-stored photo into the device's photos directory as queued background work,
 * and reports each outcome as a broadcast. enqueueWork packs the filename, remote path, cloud id
 * and photo id into an Intent. onHandleWork then checks that a provider is set and authenticated,
 * that the remote file exists and that the local file can be written. It then starts a separate
 * thread for the transfer and returns without waiting for it. Every broadcast except the
 * authentication-exception one carries the filename and photo id. The static cancelDownloadThread
 * and shouldContinue are shared by all instances, so cancelDownload can stop a download either
 * before its thread starts or while it runs.
 */
package com.fentatix.gallery.service;

import android.content.Context;
import android.content.Intent;

import com.fentatix.app.FotoInApplication;
import com.fentatix.cloudprovider.common.callback.CloudProviderCancelable;
import com.fentatix.cloudprovider.common.callback.TransferProgress;
import com.fentatix.cloudprovider.dto.CloudProviderFile;
import com.fentatix.cloudprovider.exception.CloudProviderStorageException;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.service.FotoInIntentService;
import com.fentatix.storage.file_system.FileStorage;
import com.fentatix.storage.file_system.exception.FileStorageException;

import java.io.File;

public class PhotoDownloadService extends FotoInIntentService {

	/**
	 * Passed with every enqueueWork call, so all downloads queued here share this one job id.
	 */
	public static final int JOB_ID = 1001;

	/**
	 * Both progress extras are doubles in KB: the overall value is rounded up, the transferred
	 * value is not.
	 */
	public static final String KEY_ACTION_FILE_DOWNLOAD_PROGRESS_KB_TRANSFERRED = "FILE_DOWNLOAD_KB_TRANSFERRED";
    public static final String KEY_ACTION_FILE_DOWNLOAD_PROGRESS_KB_OVERALL = "FILE_DOWNLOAD_KB_OVERALL";

    private static final String TAG = PhotoDownloadService.class.getSimpleName();

	/**
	 * Package and simple name are joined with no separator, e.g.
	 * "com.fentatix.gallery.servicePhotoDownloadService" followed by "PHOTO_FILENAME".
	 * Receivers must use these constants rather than literal strings.
	 */
	private static final String PACKAGE_AND_NAME = PhotoDownloadService.class.getPackage().getName() + PhotoDownloadService.class.getSimpleName();
	public static final String KEY_PHOTO_FILENAME = PACKAGE_AND_NAME + "PHOTO_FILENAME";
    public static final String KEY_PHOTO_ID = PACKAGE_AND_NAME + "KEY_PHOTO_ID";
	public static final String ACTION_FILE_DOWNLOAD_PROGRESS = PACKAGE_AND_NAME + "ACTION_FILE_DOWNLOAD_PROGRESS";
	public static final String ACTION_FILE_DOWNLOAD_ERROR = PACKAGE_AND_NAME + "ACTION_FILE_DOWNLOAD_ERROR";
	public static final String ACTION_FILE_DOWNLOAD_COMPLETE = PACKAGE_AND_NAME + "ACTION_FILE_DOWNLOAD_COMPLETE";
	public static final String ACTION_FILE_DOWNLOAD_CANCELED = PACKAGE_AND_NAME + "ACTION_FILE_DOWNLOAD_CANCELED";
	public static final String ACTION_FILE_OPEN_ERROR = PACKAGE_AND_NAME + "ACTION_FILE_OPEN_ERROR";
	public static final String ACTION_PHOTO_NOT_FOUND_IN_CLOUD_STORAGE = PACKAGE_AND_NAME + "ACTION_PHOTO_NOT_FOUND_IN_CLOUD_STORAGE";
	public static final String ACTION_STORAGE_PROVIDER_NOT_AUTHENTICATED = PACKAGE_AND_NAME + "ACTION_STORAGE_PROVIDER_NOT_AUTHENTICATED";
	public static final String ACTION_NO_STORAGE_PROVIDER = PACKAGE_AND_NAME + "ACTION_NO_STORAGE_PROVIDER";
	public static final String ACTION_CLOUD_AUTHENTICATION_EXCEPTION = PACKAGE_AND_NAME + "ACTION_CLOUD_AUTHENTICATION_EXCEPTION";
	/**
	 * The remote path and cloud id travel only inside the work Intent, so these keys stay private.
	 */
	private static final String KEY_PHOTO_REMOTE_PATH = PACKAGE_AND_NAME + "PHOTO_REMOTE_PATH";
    private static final String KEY_PHOTO_CLOUD_ID = PACKAGE_AND_NAME + "KEY_PHOTO_CLOUD_ID";

	/**
	 * Cancelable of the most recently started download thread. It is not cleared when that thread
	 * ends, and calling it afterwards does nothing because the thread is no longer alive.
	 */
	private static CloudProviderCancelable cancelDownloadThread;
	/**
	 * Volatile because cancelDownload writes it from a caller's thread while the work thread reads
	 * it.
	 */
	public volatile static boolean shouldContinue;
	
	public PhotoDownloadService() {
		super(TAG);
	}

	public static void enqueueWork(final Context context, final String p_photoFilename, final String p_photoRemotePath, final String p_photoCloudId,
                                   final long p_photoId) {
		enqueueWork(context, PhotoDownloadService.class, JOB_ID, createIntent(context, p_photoFilename, p_photoRemotePath, p_photoCloudId, p_photoId));
	}

	private static Intent createIntent(final Context context, final String p_photoFilename, final String p_photoRemotePath,
                                       final String p_photoCloudId, final long p_photoId) {
		final Intent intent;
		
		intent = new Intent(context, PhotoDownloadService.class);
		intent.putExtra(PhotoDownloadService.KEY_PHOTO_FILENAME, p_photoFilename);
		intent.putExtra(PhotoDownloadService.KEY_PHOTO_REMOTE_PATH, p_photoRemotePath);
		intent.putExtra(PhotoDownloadService.KEY_PHOTO_CLOUD_ID, p_photoCloudId);
        intent.putExtra(PhotoDownloadService.KEY_PHOTO_ID, p_photoId);

		return intent;
	}
	
	/**
	 * Interrupts the running download thread if one was started. It also clears shouldContinue, so
	 * a download that has not yet passed its check broadcasts canceled instead of starting a
	 * thread.
	 */
	public static void cancelDownload() {
		if (PhotoDownloadService.cancelDownloadThread != null) {
            PhotoDownloadService.cancelDownloadThread.cancelOperation();
        }
		PhotoDownloadService.shouldContinue = false;
	}
	
	@Override protected void onHandleWork(Intent intent) {
		
		String photoFilename;
        long p_photoId;

		// Set true at the start of every work item, so a cancelDownload call made before this
		// point is forgotten and the download goes ahead.
		PhotoDownloadService.shouldContinue = true;
		
		photoFilename = intent.getStringExtra(KEY_PHOTO_FILENAME);
		L.log(AppPart.GALLERY, LogLevel.DEBUG, PhotoDownloadService.class, "onHandleIntent", "START: photo filename: '" + photoFilename + "'");
        // Defaults to -1 when the Intent carries no photo id.
        p_photoId = intent.getLongExtra(KEY_PHOTO_ID, -1);

		// A CloudProviderStorageException from the authentication check or the file lookup ends
		// here as an authentication-exception broadcast.
		if (FotoInApplication.getCloudProviderContainer().isCloudProviderSet()) {
			try {
				getStorageProviderAndContinueDownload(intent, photoFilename, p_photoId);				
			} catch (CloudProviderStorageException e) {
				broadcastCloudAuthenticationException();
			}
		} else {
			broadcastNoStorageProvider(photoFilename, p_photoId);
		}

		L.log(AppPart.GALLERY, LogLevel.DEBUG, PhotoDownloadService.class, "onHandleIntent", "END: photo filename: '" + photoFilename + "'");		
	}
		
	private void getStorageProviderAndContinueDownload(Intent intent, String p_photoFilename, long p_photoId) throws CloudProviderStorageException {		
		if (FotoInApplication.getCloudProvider().isAuthenticated(false, PhotoDownloadService.TAG)) {
			getCloudFileAndContinueDownload(intent, p_photoFilename, p_photoId);
		} else {
			broadcastProviderNotAuthenticated(p_photoFilename, p_photoId);
		}
	}

	private void getCloudFileAndContinueDownload(Intent intent, String p_photoFilename, long p_photoId) throws CloudProviderStorageException {
		String photoRemotePath;
        CloudProviderFile cloudFile;
        String cloudId;

		photoRemotePath = intent.getStringExtra(PhotoDownloadService.KEY_PHOTO_REMOTE_PATH);
        cloudId = intent.getStringExtra(PhotoDownloadService.KEY_PHOTO_CLOUD_ID);
		// A null result from the lookup is the only case reported as photo-not-found. Otherwise
		// the returned CloudProviderFile supplies the size, path and cloud id for the later steps.
		cloudFile = FotoInApplication.getCloudProvider().getFile(photoRemotePath);

		if (cloudFile != null) {
			// shouldContinue is checked only here, after the remote lookup. Once the thread is
			// stored in cancelDownloadThread, cancellation goes through that cancelable instead.
			if (PhotoDownloadService.shouldContinue) {
				double kbToDownload;

				// Converts the size in bytes to whole KB, rounded up: 2,500,000 bytes gives
				// 2441.40625, so 2442.0. A 1-byte file gives 1.0 and an empty one 0.0.
				kbToDownload = Math.ceil(cloudFile.getSize() / 1024.0);

				// A first progress of 0 KB tells receivers the total before any bytes arrive.
				broadcastDownloadProgress(p_photoFilename, p_photoId, kbToDownload, 0.0);
				prepareStorageSpaceOnDeviceAndContinueDownload(p_photoFilename, p_photoId, kbToDownload, cloudFile);
			} else {
				broadcastCanceledAction(p_photoFilename, p_photoId);
			}
		} else {
			broadcastPhotoNotFoundInStorage(p_photoFilename, p_photoId);
		}
	}

	private void prepareStorageSpaceOnDeviceAndContinueDownload(final String p_photoFilename, final long p_photoId, final double p_kbToDownload, final CloudProviderFile p_cloudFile)
			throws CloudProviderStorageException {
		
		try {
			File		photoFile;
			
			// FileStorage.getPhotosDir may throw FileStorageException, which is reported below as
			// a file-open error, the same as an unwritable file.
			photoFile = new File(FileStorage.getPhotosDir(), p_photoFilename);
			if (fileOpenWentOk(photoFile)) {
				// Stored statically before the method returns, so cancelDownload can reach this
				// thread. The download keeps running on that thread after onHandleWork ends.
				PhotoDownloadService.cancelDownloadThread = startDownloadThread(p_cloudFile, photoFile,
                        p_photoFilename, p_kbToDownload, p_photoId);
			} else {
				broadcastFileOpenError(p_photoFilename, p_photoId);
			}
		} catch (FileStorageException e) {
			broadcastFileOpenError(p_photoFilename, p_photoId);
		}
	}

	private CloudProviderCancelable startDownloadThread(final CloudProviderFile p_cloudFile, final File p_photoFile, final String p_photoFilename, final double p_kbToDownload,
                                                        final long p_photoId)
        throws CloudProviderStorageException {

		// Broadcasts provider byte counts as unrounded KB against the total computed earlier from
		// getSize rather than bytesTotal. For example, 512,000 bytes gives 500.0 of 2442.0.
		final TransferProgress progressCallback = new TransferProgress() {

			@Override
			public void onProgress(final long bytesTransferred, final long bytesTotal) {
                PhotoDownloadService.this.broadcastDownloadProgress(p_photoFilename, p_photoId, p_kbToDownload, bytesTransferred / 1024.0);				
			}
		};
		// Uses the cloud-id download when the looked-up file carries a cloud id, and the
		// path-based download otherwise. Both write into p_photoFile and report through
		// progressCallback.
		final Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				CloudProviderFile cloudFile;

				try {
					if (p_cloudFile.getCloudId() == null) {
                        cloudFile = FotoInApplication.getCloudProvider().download(p_cloudFile.getPath(), p_photoFile, progressCallback);
                    } else {
                        cloudFile = FotoInApplication.getCloudProvider().downloadByCloudId(p_cloudFile.getCloudId(), p_cloudFile.getPath(),
                                p_photoFile, progressCallback);
                    }
				} catch (final CloudProviderStorageException e) {
                    // On failure the partly written file is deleted and only an error is
                    // broadcast, never completion.
                    if (p_photoFile != null) {
                        p_photoFile.delete();
                    }
					PhotoDownloadService.this.broadcastDownloadError(p_photoFilename, p_photoId);
					return;
				}
				// An EMPTY result broadcasts nothing. Any other result marks the photo as not
				// purged and then broadcasts completion.
				if (!CloudProviderFile.EMPTY.equals(cloudFile)) {
                    FotoInApplication.getPhotoService().markPhotoAsPurged(p_photoId, false);
                    PhotoDownloadService.this.broadcastDownloadComplete(p_photoFilename, p_photoId);
                }
			}
		});
		thread.start();

		// This handle is what cancelDownloadThread stores. Cancelling it affects only this thread
		// and does nothing once the thread has ended.
		return new CloudProviderCancelable() {

			@Override
			public void cancelOperation() {
				// cancelDownloadOperation calls back here; an already interrupted thread is not cancelled again
				if (thread.isAlive() && !thread.isInterrupted()) {
					// interrupt only sets the thread's interrupt flag, so the transfer stops early
					// only if the provider's download reacts to it. The file is deleted and
					// canceled is broadcast either way.
					thread.interrupt();
                    PhotoDownloadService.this.cancelDownloadOperation(p_photoFile, p_photoFilename, p_photoId);
                }
			}
		};
	}
	
	/**
	 * Decides whether the target can be written. Null gives false, an existing file gives its
	 * canWrite result, and a file that does not exist yet gives true without any check on its
	 * directory.
	 */
	@SuppressWarnings("RedundantIfStatement")
    private boolean fileOpenWentOk(File p_photoFile) {
			
		if (p_photoFile == null) {
			return false;
		}
		
		if (p_photoFile.exists()) {
			if (!p_photoFile.canWrite()) {
				return false;
			}
		}
		
		return true;
	}

	private void broadcastProviderNotAuthenticated(String p_photoFilename, long p_photoId) {
		Intent	intent;
		
		L.log(AppPart.GALLERY, LogLevel.DEBUG, PhotoDownloadService.class, "broadcastProviderNotAuthenticated",
				"START: photo filename: '" + p_photoFilename + "'");
		intent = new Intent(PhotoDownloadService.ACTION_STORAGE_PROVIDER_NOT_AUTHENTICATED);
		intent.putExtra(PhotoDownloadService.KEY_PHOTO_FILENAME, p_photoFilename);
        intent.putExtra(PhotoDownloadService.KEY_PHOTO_ID, p_photoId);
		sendBroadcast(intent);
	}
	
	private void broadcastPhotoNotFoundInStorage(String p_photoFilename, long p_photoId) {
		Intent	intent;
		
		L.log(AppPart.GALLERY, LogLevel.DEBUG, PhotoDownloadService.class, "broadcastPhotoNotFoundInStorage",
				"START: photo filename: '" + p_photoFilename + "'");
		intent = new Intent(PhotoDownloadService.ACTION_PHOTO_NOT_FOUND_IN_CLOUD_STORAGE);
		intent.putExtra(PhotoDownloadService.KEY_PHOTO_FILENAME, p_photoFilename);
        intent.putExtra(PhotoDownloadService.KEY_PHOTO_ID, p_photoId);
		sendBroadcast(intent);
	}
	
	/**
	 * Carries no filename or photo id, so receivers cannot tell which download this concerns.
	 */
	private void broadcastCloudAuthenticationException() {
		Intent	intent;
		
		L.log(AppPart.GALLERY, LogLevel.DEBUG, PhotoDownloadService.class, "broadcastCloudAuthenticationException", "START");
		intent = new Intent(PhotoDownloadService.ACTION_CLOUD_AUTHENTICATION_EXCEPTION);
		sendBroadcast(intent);
	}
	
	private void broadcastNoStorageProvider(String p_photoFilename, long p_photoId) {
		Intent	intent;
		
		L.log(AppPart.GALLERY, LogLevel.DEBUG, PhotoDownloadService.class, "broadcastNoStorageProvider",
				"START: photo filename: '" + p_photoFilename + "'");
		intent = new Intent(PhotoDownloadService.ACTION_NO_STORAGE_PROVIDER);
		intent.putExtra(PhotoDownloadService.KEY_PHOTO_FILENAME, p_photoFilename);
        intent.putExtra(PhotoDownloadService.KEY_PHOTO_ID, p_photoId);
		sendBroadcast(intent);
	}

	private void broadcastFileOpenError(String p_photoFilename, long p_photoId) {
		Intent	intent;
		
		L.log(AppPart.GALLERY, LogLevel.DEBUG, PhotoDownloadService.class, "broadcastFileOpenError",
				"START: photo filename: '" + p_photoFilename + "'");
		intent = new Intent(PhotoDownloadService.ACTION_FILE_OPEN_ERROR);
		intent.putExtra(PhotoDownloadService.KEY_PHOTO_FILENAME, p_photoFilename);
        intent.putExtra(PhotoDownloadService.KEY_PHOTO_ID, p_photoId);
		sendBroadcast(intent);
	}
	
	private void broadcastCanceledAction(String p_photoFilename, long p_photoId) {
		Intent	intent;
		
		L.log(AppPart.GALLERY, LogLevel.DEBUG, PhotoDownloadService.class, "broadcastCanceledAction",
				"START: photo filename: '" + p_photoFilename + "'");
		intent = new Intent(PhotoDownloadService.ACTION_FILE_DOWNLOAD_CANCELED);
		intent.putExtra(PhotoDownloadService.KEY_PHOTO_FILENAME, p_photoFilename);
        intent.putExtra(PhotoDownloadService.KEY_PHOTO_ID, p_photoId);
		sendBroadcast(intent);
	}
	
	/**
	 * Unlike the other broadcasts this one logs nothing, since it runs on every progress callback.
	 */
	private void broadcastDownloadProgress(String p_photoFilename, long p_photoId, double p_kbOverall, double p_kbTransferred) {
		Intent	intent;
		
		intent = new Intent(PhotoDownloadService.ACTION_FILE_DOWNLOAD_PROGRESS);
		intent.putExtra(PhotoDownloadService.KEY_ACTION_FILE_DOWNLOAD_PROGRESS_KB_TRANSFERRED, p_kbTransferred);
		intent.putExtra(PhotoDownloadService.KEY_ACTION_FILE_DOWNLOAD_PROGRESS_KB_OVERALL, p_kbOverall);
		intent.putExtra(PhotoDownloadService.KEY_PHOTO_FILENAME, p_photoFilename);
        intent.putExtra(PhotoDownloadService.KEY_PHOTO_ID, p_photoId);
		sendBroadcast(intent);
	}
	
	private void broadcastDownloadError(String p_photoFilename, long p_photoId) {
		Intent	intent;
		
		L.log(AppPart.GALLERY, LogLevel.DEBUG, PhotoDownloadService.class, "broadcastDownloadError",
				"START: photo filename: '" + p_photoFilename + "'");
		intent = new Intent(PhotoDownloadService.ACTION_FILE_DOWNLOAD_ERROR);
		intent.putExtra(PhotoDownloadService.KEY_PHOTO_FILENAME, p_photoFilename);
        intent.putExtra(PhotoDownloadService.KEY_PHOTO_ID, p_photoId);
		sendBroadcast(intent);
	}
	
	private void broadcastDownloadComplete(String p_photoFilename, long p_photoId) {
		Intent	intent;
		
		L.log(AppPart.GALLERY, LogLevel.DEBUG, PhotoDownloadService.class, "broadcastDownloadComplete",
				"START: photo filename: '" + p_photoFilename + "'");
		intent = new Intent(PhotoDownloadService.ACTION_FILE_DOWNLOAD_COMPLETE);
		intent.putExtra(PhotoDownloadService.KEY_PHOTO_FILENAME, p_photoFilename);
        intent.putExtra(PhotoDownloadService.KEY_PHOTO_ID, p_photoId);
		sendBroadcast(intent);
	}

    /**
     * Deletes the file, broadcasts canceled, then calls the stored cancelable. When the chain
     * started from that same cancelable, its thread is already interrupted, so the call returns at
     * once. Clearing shouldContinue last also stops a queued download that has not yet passed its
     * check.
     */
    private void cancelDownloadOperation(final File p_photoFile, final String p_photoFilename, final long p_photoId) {
        if (p_photoFile != null) {
            p_photoFile.delete();
        }

        broadcastCanceledAction(p_photoFilename, p_photoId);

        if (PhotoDownloadService.cancelDownloadThread != null) {
            PhotoDownloadService.cancelDownloadThread.cancelOperation();
        }
        PhotoDownloadService.shouldContinue = false;
    }
}
