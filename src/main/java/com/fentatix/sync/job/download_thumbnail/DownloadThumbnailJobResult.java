/*
 * Result type returned by DownloadThumbnailJob.execute; it adds no members to the inherited
 * AbstractSyncJobResult.
 */
package com.fentatix.sync.job.download_thumbnail;

import com.fentatix.sync.interfaces.SyncJobResult;
import com.fentatix.sync.job.abstract_sync.AbstractSyncJobResult;

public class DownloadThumbnailJobResult extends AbstractSyncJobResult implements SyncJobResult {
  public DownloadThumbnailJobResult() {
    super();
  }
}
