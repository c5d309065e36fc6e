/*
 * Result type returned by FetchCompanyLogoJob.execute, which records download and storage failures
 * through the inherited addException.
 */
package com.fentatix.sync.job.fetch_company_logo;

import com.fentatix.sync.interfaces.SyncJobResult;
import com.fentatix.sync.job.abstract_sync.AbstractSyncJobResult;

public class FetchCompanyLogoJobResult extends AbstractSyncJobResult implements SyncJobResult {
  public FetchCompanyLogoJobResult() {
    super();
  }
}
