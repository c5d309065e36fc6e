/*
 * Declares storage operations for custom report configurations: saving, deleting and loading full
 * configs by id, warming a cache, listing or filtering lightweight list items per campaign,
 * looking one up by URL, and marking one as not in use.
 */
package com.fentatix.report.custom.repository.config;

import com.fentatix.report.custom.domain.config.ReportConfig;
import com.fentatix.report.custom.domain.config.ReportConfigInfo;
import com.fentatix.report.custom.domain.config.ReportConfigListItem;

import java.util.List;

public interface ReportConfigRepository {

    List<ReportConfigListItem> cacheAll();

    ReportConfig save(ReportConfig reportConfig);

    void delete(long objectId);

    ReportConfig get(long objectId);

    List<ReportConfigListItem> getConfigItems(long campaignId);

    ReportConfigInfo getReportWithGivenUrl(String url, long campaignId);

    boolean markAsNotUsed(long reportConfigId);

    List<ReportConfigListItem> filterConfigItems(long customReportConfigCampaignId, List<Long> customReportConfigIds);
}
