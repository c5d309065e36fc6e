/*
 * Pulls report status changes from the backend and moves the company's report checkpoint forward.
 * execute passes the stored checkpoint to getReportStatus. updateStatus then rewrites each
 * returned report's status and keeps the newest timestamp seen, which becomes the next checkpoint.
 * A REST failure is recorded in the result and treated as an empty list, so no report is updated.
 */
package com.fentatix.sync.job.report_status;

import android.content.Context;

import com.fentatix.app.FotoInApplication;
import com.fentatix.common.domain.company.CompanyMetadata;
import com.fentatix.common.domain.json.entity.report.ReportStatusResponseJson;
import com.fentatix.report.custom.domain.data.Report;
import com.fentatix.report.custom.repository.data.ReportMetadataSyncStatus;
import com.fentatix.report.custom.repository.data.dto.ReportMetadataModifiedStatus;
import com.fentatix.sync.SyncContext;
import com.fentatix.sync.exception.SyncException;
import com.fentatix.sync.interfaces.SyncProgressListener;
import com.fentatix.sync.job.abstract_sync.AbstractSyncJob;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * Asks the backend for report status changes since the last update and stores
 * the resulting modified status with each report.
 */
public class UpdateReportStatusJob extends AbstractSyncJob
{
	private final UpdateReportStatusJobResult jobResult = new UpdateReportStatusJobResult();

	public UpdateReportStatusJob(SyncContext context, SyncProgressListener progressListener)
	{
		super(context, progressListener);
	}

	@Override
	protected String getProgressStatusMessage(Context context)
	{
		return null;
	}

	@Override
	public UpdateReportStatusJobResult execute()
	{
		// Creates and stores a company record with zero timestamps when none exists, so a first
		// run asks for changes since 0.
		long timestamp = getCompanyByIdOrCreateNewOne().getReportLastUpdateTime();
		List<ReportStatusResponseJson> updatedReports;
		try
		{
			updatedReports = this.makeRestApiCall(fotoInClient -> fotoInClient.getReportStatus(timestamp)).getData();
		}
		catch (SyncException e)
		{
			jobResult.addException(e);
			updatedReports = Collections.emptyList();
		}
		updateStatus(updatedReports);
		return jobResult;
	}

	private void updateStatus(List<ReportStatusResponseJson> reports)
	{
		CompanyMetadata company = getCompanyByIdOrCreateNewOne();
		// With an empty list this stays 0, which never exceeds a stored checkpoint of 0 or more,
		// so the company is not rewritten.
		long lastUpdatedTimestamp = 0;
		for (ReportStatusResponseJson reportData : reports)
		{
			Report byFotoInId = FotoInApplication.getReportDataService().getByFotoInId(reportData.getId());
			ReportMetadataModifiedStatus status = ReportMetadataSyncStatus.convert(reportData.getStatus());
			// A final-complete status from the server does not override a local rendering state:
			// if the stored set contains RENDERING, RENDERING is kept.
			if (ReportMetadataModifiedStatus.REPORT_METADATA_STATUS_SYNC_FINAL_COMPLETE.equals(status) && byFotoInId.getModifiedStatus().contains(ReportMetadataModifiedStatus.REPORT_METADATA_STATUS_RENDERING))
			{
				status = ReportMetadataModifiedStatus.REPORT_METADATA_STATUS_RENDERING;
			}
			// The previous status set is replaced by a one-element set, not added to.
			byFotoInId.setModifiedStatus(EnumSet.of(status));

			FotoInApplication.getReportDataService().updateReportModifiedStatus(byFotoInId);
			// Example: timestamps 100, 250 and 180 leave 250 here.
			lastUpdatedTimestamp = Math.max(lastUpdatedTimestamp, reportData.getLastUpdatedTimestamp().longValue());
		}
		// Strictly greater, so the checkpoint only moves forward: with 200 stored, a maximum of
		// 250 saves 250, while a maximum of 150 leaves 200.
		if (lastUpdatedTimestamp > company.getReportLastUpdateTime())
		{
			updateCompany(company, lastUpdatedTimestamp);
		}
	}

	private void updateCompany(CompanyMetadata company, long lastUpdatedTimestamp)
	{
		company.setReportLastUpdateTime(lastUpdatedTimestamp);
		FotoInApplication.getCompanyService().updateCompany(company);
	}

	private CompanyMetadata getCompanyByIdOrCreateNewOne()
	{
		CompanyMetadata company = FotoInApplication.getCompanyService().getCompany(getCompanyId());
		if (company == null)
		{
			company = new CompanyMetadata();
			company.setId(getCompanyId());
			company.setLastUpdatedTime(0L);
			company.setReportLastUpdateTime(0L);
			FotoInApplication.getCompanyService().updateCompany(company);
		}
		return company;
	}
}
