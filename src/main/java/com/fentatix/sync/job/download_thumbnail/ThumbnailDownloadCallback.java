/*
 * Reports a download attempt's outcome; failures carry the attempt number for retries.
 */
package com.fentatix.sync.job.download_thumbnail;

public interface ThumbnailDownloadCallback {

  public void onSuccess();

  public void onFailure(int currentNumOfTrys);
}
