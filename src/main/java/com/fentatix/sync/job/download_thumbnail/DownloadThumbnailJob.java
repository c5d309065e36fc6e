package com.fentatix.sync.job.download_thumbnail;

import android.content.Context;

import com.fentatix.app.FotoInApplication;
import com.fentatix.cloudprovider.common.CloudProvider;
import com.fentatix.cloudprovider.dto.CloudProviderFile;
import com.fentatix.cloudprovider.exception.CloudProviderStorageException;
import com.fentatix.common.domain.photo.CloudThumbnailDto;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;
import com.fentatix.storage.file_system.FileStorage;
import com.fentatix.storage.file_system.exception.FileStorageException;
import com.fentatix.sync.SyncContext;
import com.fentatix.sync.interfaces.SyncProgressListener;
import com.fentatix.sync.job.abstract_sync.AbstractSyncJob;

import java.io.File;
import java.util.List;

/**
 * This class is responsible for downloading the thumbnails that are missing
 * on the device, though they are on the cloud storage.
 * <p>
 * The downloads run on a thread pool, so multiple files can be downloaded at once.
 * <p>
 * The maximum number of downloading threads varies from {@link ThreadPoolManager#MIN}
 * to {@link ThreadPoolManager#MAX} depending on the number of successful and
 * unsuccessful download attempts.
 * <ul>
 * <li>If the number of unsuccessful attempts increases, the number of threads
 * decreases.</li>
 * <li>If the number of unsuccessful attempts decreases, the number of threads
 * increases.</li>
 * </ul>
 *
 * @see ThreadPoolManager
 */
public class DownloadThumbnailJob extends AbstractSyncJob {

  /**
   * The first attempt passes 1, so a failed first try is retried once, with attempt 2. The nested
   * callback does not retry again.
   */
  private static final int MAX_NUMBER_OF_DOWNLOAD_RETRIES = 5;

  final DownloadThumbnailJobResult jobResult = new DownloadThumbnailJobResult();

  public DownloadThumbnailJob(SyncContext syncContext, SyncProgressListener syncProgressListener) {
    super(syncContext, syncProgressListener);
  }

  @Override
  public DownloadThumbnailJobResult execute() {
    L.log(AppPart.SYNC, LogLevel.DEBUG, DownloadThumbnailJob.class, "execute()", "START");

    // On an empty list the progress setup and the notification are skipped, and the result comes
    // back unchanged.
    List<CloudThumbnailDto> dtos = FotoInApplication.getPhotoService()
        .getDownloadDataForThumbnailsOnCloudStorage(getCompanyId());

    if (!dtos.isEmpty()) {
      // One unit of work per thumbnail. Each task calls updateProgress once, after a success or
      // after its retry.
      setWorkTotal(dtos.size());
      updateProgressWithPercentage(S.get(R.string.sync_message_thumbs_download));

      // Downloading thumbnails.
      downloadThumbnails(dtos);

      // Runs only after downloadThumbnails returns, which waits for every submitted task.
      notifyThatThumbnailsAreDownloaded();
    }

    L.log(AppPart.SYNC, LogLevel.DEBUG, DownloadThumbnailJob.class, "execute()", "END");
    return jobResult;
  }

  /**
   * Downloading thumbnails using download threads.
   * <p>
   *
   * @param dtos Thumbnails metadata.
   */
  private void downloadThumbnails(List<CloudThumbnailDto> dtos) {
    L.log(AppPart.SYNC, LogLevel.DEBUG, DownloadThumbnailJob.class, "downloadThumbnails()", "START");
    CloudProvider cloudProvider = FotoInApplication.getCloudProviderContainer().getCloudProviderType();
    // A new manager is built on every call, so the thread limit and failure score start fresh for
    // each run.
    final ThreadPoolManager threadPoolManager = new ThreadPoolManager(cloudProvider);

    for (final CloudThumbnailDto dto : dtos) {
      // submit blocks this loop until the manager allows another thread, which paces how fast
      // tasks are queued.
      threadPoolManager.submit(new Runnable() {
        @Override
        public void run() {
          L.log(AppPart.SYNC, LogLevel.WARNING, getClass(), "run()", Thread.currentThread().getName());
          downloadThumbnail(dto, new ThumbnailDownloadCallback() {
            @Override
            public void onSuccess() {
              // The score is updated before the slot is released, so the waiting submit loop
              // checks against the updated limit.
              threadPoolManager.success();
              threadPoolManager.killingThread();
              updateProgress();
            }

            @Override
            public void onFailure(final int attempt) {
              // Recorded before the retry, so the limit can shrink while this task sleeps.
              threadPoolManager.failure();
              if (attempt <= MAX_NUMBER_OF_DOWNLOAD_RETRIES) {
                // The wait grows with the attempt: attempt 1 waits 0 to 299 ms.
                Sleep.waitForRandomPeriodOfTime(attempt);
                // This callback only adjusts the score. It neither retries nor updates progress,
                // so each thumbnail is counted once, by the outer callback.
                downloadThumbnail(dto, new ThumbnailDownloadCallback() {
                  @Override
                  public void onSuccess() {
                    threadPoolManager.success();
                  }

                  @Override
                  public void onFailure(int attempt) {
                    threadPoolManager.failure();
                  }
                }, attempt + 1);
              }
              // Reached after the retry finishes, whether it succeeded or failed.
              updateProgress();
              threadPoolManager.killingThread();
            }
          }, 1);
        }
      });
    }

    // Blocks until every submitted download completes, then closes the pool.
    threadPoolManager.shutdown();
    L.log(AppPart.SYNC, LogLevel.DEBUG, DownloadThumbnailJob.class, "downloadThumbnails()", "END!");
  }

  /**
   * Downloading the thumbnail.
   * <p>
   *
   * @param dto              Thumbnail metadata.
   * @param callback         Callback
   * @param currentNumOfTrys Number of the current download attempt.
   */
  private void downloadThumbnail(CloudThumbnailDto dto, ThumbnailDownloadCallback callback, int currentNumOfTrys) {
    try {
      // The local target is named by the photo id inside the cloud thumbnails directory.
      File downloadedThumbnail = new File(FileStorage.getCloudThumbnailsDir(), String.valueOf(dto.photoId));

      if (dto.thumbnailCloudId == null) {
        // If the cloud id of the thumbnail is null, then we need to check,
        // whether the thumbnail exists on the cloud, getting the metadata of
        // it using the path.
        // If it does not exist, it is marked as missing on the cloud storage
        // and the local file is deleted.
        if (FotoInApplication.getCloudProvider().getFile(dto.remoteThumbnailPath) == null) {
          // The photo is marked missing before onFailure runs, and any stale local copy is
          // removed.
          FotoInApplication.getPhotoService().setThumbnailMissingOnCloudStorage(dto.photoId);
          if (downloadedThumbnail.exists()) {
            downloadedThumbnail.delete();
          }
          L.log(AppPart.SYNC, LogLevel.WARNING, DownloadThumbnailJob.class, "downloadThumbnail()",
              "Downloading thumbnail for '" + dto.photoFilename + "' failed. " +
              "Thumbnail not on the cloud storage.\n" +
              "Thumbnail filepath: '" + dto.remoteThumbnailPath + "'");

          callback.onFailure(currentNumOfTrys);
        } else {
          // If it does exists, we try to download it using its path.
          CloudProviderFile downloadThumb = FotoInApplication.getCloudProvider()
              .download(dto.remoteThumbnailPath, downloadedThumbnail, null);
          // Only a non-EMPTY result counts as a success.
          if (!CloudProviderFile.EMPTY.equals(downloadThumb)) {
            callback.onSuccess();
          } else {
            callback.onFailure(currentNumOfTrys);
          }
        }
      } else {
        // If the cloud id of the thumbnail is given, then we download the
        // thumbnail from cloud provider using it.
        CloudProviderFile downloadThumb = FotoInApplication.getCloudProvider().downloadByCloudId(dto
            .thumbnailCloudId, dto.remoteThumbnailPath, downloadedThumbnail, null);
        if (!CloudProviderFile.EMPTY.equals(downloadThumb)) {
          callback.onSuccess();
        } else {
          callback.onFailure(currentNumOfTrys);
        }
      }
    } catch (FileStorageException | CloudProviderStorageException e) {
      // Only these two exception types become a failure callback. Any other exception leaves the
      // task.
      L.log(AppPart.SYNC, LogLevel.ERROR, DownloadThumbnailJob.class, "downloadThumbnail()",
          "Downloading thumbnail for '" + dto.photoFilename + "' failed. \n" +
          "Thumbnail filepath: '" + dto.remoteThumbnailPath + "'\n" + e.getMessage());

      callback.onFailure(currentNumOfTrys);
    }
  }

  /**
   * This method updates the progress of this job.
   */
  @Override
  protected void updateProgress() {
    // Called from pool threads. Adds one unit toward the total set in execute.
    incrementWork();
    updateProgressWithPercentage(S.get(R.string.sync_message_thumbs_download));
  }

  @Override
  protected String getProgressStatusMessage(Context context) {
    return null;
  }

}
