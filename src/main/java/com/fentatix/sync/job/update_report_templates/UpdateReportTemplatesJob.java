/*
 * Brings the company's locally stored report templates in line with the report descriptors sent by
 * the server. First, each descriptor that has a timestamp is checked by URL against the stored
 * config. When the stored one is missing, not in use, or older, the report JSON is downloaded,
 * mapped to a ReportConfig stamped with the descriptor's URL and timestamp, and stored as a new
 * version. Then every stored config whose URL appears in no descriptor is soft-deleted. Download
 * failures are added to the job result and the loop continues, while mapping failures are only
 * logged.
 */
package com.fentatix.sync.job.update_report_templates;

import android.content.Context;

import com.fentatix.app.FotoInApplication;
import com.fentatix.common.domain.json.entity.ReportInfoJson;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;
import com.fentatix.report.custom.domain.config.ReportConfig;
import com.fentatix.report.custom.domain.config.ReportConfigInfo;
import com.fentatix.report.custom.domain.config.ReportConfigListItem;
import com.fentatix.report.custom.json.ReportJson;
import com.fentatix.report.custom.json.mapper.JsonMappingException;
import com.fentatix.report.custom.json.mapper.ReportJsonToDomainMapper;
import com.fentatix.sync.SyncContext;
import com.fentatix.sync.exception.SyncException;
import com.fentatix.sync.interfaces.SyncJobResult;
import com.fentatix.sync.interfaces.SyncProgressListener;
import com.fentatix.sync.job.abstract_sync.AbstractSyncJob;

import java.util.ArrayList;
import java.util.List;

public class UpdateReportTemplatesJob extends AbstractSyncJob {

    /**
     * Collects the SyncExceptions caught during downloads.
     */
    final UpdateReportTemplatesJobResult jobResult = new UpdateReportTemplatesJobResult();
    /**
     * Kept to read the company id for lookups and version updates.
     */
    private final SyncContext syncContext;
    private final List<ReportInfoJson> reports;

    public UpdateReportTemplatesJob(SyncContext syncContext,
                                    SyncProgressListener syncProgressListener,
                                    List<ReportInfoJson> reports) {
        super(syncContext, syncProgressListener);
        this.syncContext = syncContext;
        this.reports = reports;
    }


    @Override
    public SyncJobResult execute() throws SyncException {
        L.log(AppPart.SYNC, LogLevel.DEBUG, UpdateReportTemplatesJob.class, "execute()", "START");
        // Updates run before deletion. Deletion compares against the full server list, so a
        // descriptor whose download failed still keeps its stored template.
        for (ReportInfoJson reportInfo : reports) {
            updateReportData(reportInfo);
        }
        deleteRemovedReports(reports);
        L.log(AppPart.SYNC, LogLevel.DEBUG, UpdateReportTemplatesJob.class, "execute()", "END");
        return jobResult;
    }

    /**
     * Deletes the reports that are not exists on server anymore.
     *
     * @param reports reports read from server
     */
    private void deleteRemovedReports(List<ReportInfoJson> reports) {
        L.log(AppPart.SYNC, LogLevel.DEBUG, UpdateReportTemplatesJob.class, "deleteRemovedReports()", "START");
        // Reads every stored config for the company, including those just updated.
        List<ReportConfigListItem> reportsToDelete = getReportsToDelete(reports, FotoInApplication.getReportConfigService().getReportConfigItems(getCompanyId()));
        L.log(AppPart.SYNC, LogLevel.DEBUG, UpdateReportTemplatesJob.class, "deleteRemovedReports()", "deleteRemovedReports() - number of reports to remove: " + reportsToDelete.size());
        executeDeletion(reportsToDelete);
        L.log(AppPart.SYNC, LogLevel.DEBUG, UpdateReportTemplatesJob.class, "deleteRemovedReports()", "END");
    }

    private void executeDeletion(List<ReportConfigListItem> reportsToDelete) {
        for (ReportConfigListItem report : reportsToDelete) {
            L.log(AppPart.SYNC, LogLevel.DEBUG, UpdateReportTemplatesJob.class, "executeDeletion()", "executeDeletion() deleting: id: '" + report.getId() + "', title: '" + report.getTitle() + "'");
            FotoInApplication.getReportConfigService().softDelete(report.getId());
        }
    }

    private List<ReportConfigListItem> getReportsToDelete(List<ReportInfoJson> reports, List<ReportConfigListItem> reportsFromDb) {
        List<ReportConfigListItem> reportsToDelete = new ArrayList<>();
        for (ReportConfigListItem report : reportsFromDb) {
            // Each stored config scans the whole server list, so the work is stored count times
            // server count.
            if (!doesReportExistOnServer(report, reports)) {
                reportsToDelete.add(report);
            }
        }
        return reportsToDelete;
    }

    private boolean doesReportExistOnServer(ReportConfigListItem report, List<ReportInfoJson> reports) {
        String reportUrl = report.getUrl();
        for (ReportInfoJson reportJson : reports) {
            // An exact string match. URLs differing only in case or a trailing slash count as
            // removed.
            if (reportUrl.equals(reportJson.getUrl())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected String getProgressStatusMessage(Context context) {
        // Progress text comes from a string resource.
        return S.get(R.string.sync_message_updating_custom_reports_data);
    }

    private void updateReportData(ReportInfoJson reportInfo) throws SyncException {
        if (shouldDownloadAndUpdate(reportInfo)) {
            downloadAndUpdate(reportInfo);
        }
    }

    private boolean shouldDownloadAndUpdate(ReportInfoJson reportInfo) {
        L.log(AppPart.SYNC, LogLevel.DEBUG, UpdateReportTemplatesJob.class, "shouldDownloadAndUpdate()", "START: -reportInfo: " + String.valueOf(reportInfo));
        final boolean result;
        // A descriptor without a timestamp is never downloaded, but its URL still protects the
        // stored config from deletion.
        if (reportInfo.getTimestamp() == null) {
            result = false;
        } else {
            long reportTimestamp = reportInfo.getTimestamp();
            result = isReportWithGivenUrlNewerThanExisting(reportInfo.getUrl(), reportTimestamp);
        }

        L.log(AppPart.SYNC, LogLevel.DEBUG, UpdateReportTemplatesJob.class, "shouldDownloadAndUpdate()", "END: -reportInfo: " + String.valueOf(reportInfo) + " shouldDownloadAndUpdate: " + result);
        return result;
    }

    private void downloadAndUpdate(ReportInfoJson reportInfo) {
        L.log(AppPart.SYNC, LogLevel.DEBUG, UpdateReportTemplatesJob.class, "downloadAndUpdate()", "START");
        try {
            ReportJson report = downloadReportJson(reportInfo.getUrl());
            // A null download is only logged; nothing is stored and nothing is added to the
            // result.
            if (report != null) {
                // The URL and timestamp are set from the descriptor, so the next sync compares
                // against these values.
                ReportConfig config = ReportJsonToDomainMapper.map(reportInfo.getId(), report, getCompanyId());
                config.setUrl(reportInfo.getUrl());
                config.setTimestamp(reportInfo.getTimestamp());
                updateReport(config);
                L.log(AppPart.SYNC, LogLevel.DEBUG, UpdateReportTemplatesJob.class, "downloadAndUpdate()", "END");
            } else {
                L.log(AppPart.SYNC, LogLevel.ERROR, UpdateReportTemplatesJob.class, "downloadAndUpdate()", "Downloaded report from server is null!");
            }
        } catch (SyncException e) {
            // Caught here so the loop in execute moves on to the next descriptor instead of
            // stopping.
            jobResult.addException(e);
            L.log(AppPart.SYNC, LogLevel.ERROR, UpdateReportTemplatesJob.class, "downloadAndUpdate()", "END: downloadAndUpdate() - SyncException: " + e.getMessage());
        } catch (JsonMappingException e) {
            // Mapping errors are logged but not recorded in the job result.
            L.log(AppPart.SYNC, LogLevel.ERROR, UpdateReportTemplatesJob.class, "downloadAndUpdate()", "END: downloadAndUpdate() - JsonMappingException: " + e.getMessage());
        }
    }

    private boolean isReportWithGivenUrlNewerThanExisting(String url, long newTimestamp) {
        ReportConfigInfo configWithGivenUrl = FotoInApplication.getReportConfigService().getReportWithGivenUrl(url, syncContext.getCompanyId());
        // EMPTY marks no stored config for the URL. Example: stored 100, new 150 gives true;
        // stored 150, new 150 and in use gives false; a config not in use gives true whatever the
        // timestamps.
        final boolean result = ReportConfigInfo.EMPTY.equals(configWithGivenUrl) || !configWithGivenUrl.isInUse()
                || configWithGivenUrl.getTimestamp() < newTimestamp;
        return result;
    }

    private void updateReport(ReportConfig config) {
        L.log(AppPart.SYNC, LogLevel.DEBUG, UpdateReportTemplatesJob.class, "updateReport()", "START: title: '" + config.getTitle() + "' url: '" + config.getUrl() + "'");
        // Stores the mapped config as a new version under the company id.
        FotoInApplication.getReportConfigService().updateReportVersion(config, syncContext.getCompanyId());
        L.log(AppPart.SYNC, LogLevel.DEBUG, UpdateReportTemplatesJob.class, "updateReport()", "END");
    }

    private ReportJson downloadReportJson(String url) throws SyncException {
        L.log(AppPart.SYNC, LogLevel.DEBUG, UpdateReportTemplatesJob.class, "downloadReportJson()", "START");
        // Runs the download through the shared REST helper. A failure surfaces as SyncException
        // and is caught in downloadAndUpdate.
        ReportJson reportJson = makeRestApiCall(fotoInRestClient -> fotoInRestClient.downloadReportJson(url));
        L.log(AppPart.SYNC, LogLevel.DEBUG, UpdateReportTemplatesJob.class, "downloadReportJson()", "END");
        return reportJson;
    }

}
