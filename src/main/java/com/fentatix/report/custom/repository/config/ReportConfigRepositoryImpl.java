/*
 * Stores and loads custom report configurations through four helper objects built over the base
 * repository's insert, update, get and delete actions, with an in-memory cache of full
 * ReportConfig trees in front of reads by id. Saves write every level of the tree, then re-read it
 * from the database before caching it. Deletes evict the cache entry and then remove every level.
 * Get serves from the cache and falls back to a full database load. List items, URL lookups and id
 * filtering go straight to the database and never touch the cache.
 */
package com.fentatix.report.custom.repository.config;

import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.report.custom.domain.config.ReportConfig;
import com.fentatix.report.custom.domain.config.ReportConfigInfo;
import com.fentatix.report.custom.domain.config.ReportConfigListItem;
import com.fentatix.report.custom.repository.Cache;
import com.fentatix.report.custom.repository.config.actions.ReportConfigDelete;
import com.fentatix.report.custom.repository.config.actions.ReportConfigGet;
import com.fentatix.report.custom.repository.config.actions.ReportConfigInsert;
import com.fentatix.report.custom.repository.config.actions.ReportConfigUpdate;
import com.fentatix.storage.database.repository.AbstractRepository;
import com.fentatix.storage.database.repository.action.Delete;
import com.fentatix.storage.database.repository.action.Get;
import com.fentatix.storage.database.repository.action.Insert;
import com.fentatix.storage.database.repository.action.Update;
import com.fentatix.storage.json.Preferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class ReportConfigRepositoryImpl extends AbstractRepository implements ReportConfigRepository {

    /**
     * Looked up and evicted by config id; filled by save, get and cacheAll, and cleared per entry
     * by delete.
     */
    private volatile Cache<ReportConfig> cache = new Cache<ReportConfig>(32);

    private final ReportConfigInsert configInsert;
    private final ReportConfigUpdate configUpdate;
    private final ReportConfigGet configGet;
    private final ReportConfigDelete configDelete;


    public ReportConfigRepositoryImpl(Insert insert, Update update, Get get, Delete delete) {
        super(insert, update, get, delete);
        configInsert = new ReportConfigInsert(this.insert);
        configUpdate = new ReportConfigUpdate(this.update);
        configGet = new ReportConfigGet(this.get);
        // The delete helper shares configGet so it can read the chapter and question rows it must
        // remove before it removes their parents.
        configDelete = new ReportConfigDelete(delete, configGet);
    }

    @Override
    public List<ReportConfigListItem> cacheAll() {
        // Preferences.getCompanyId() is what gets passed as the campaign id here.
        List<ReportConfigListItem> configItems = getConfigItems(Preferences.getCompanyId());
        // Each get call puts a full tree in the cache, loading it on a miss; the returned values
        // are discarded because only the cache fill matters.
        for (ReportConfigListItem configItem : configItems) {
            get(configItem.getId());
        }
        return configItems;
    }

    @Override
    public ReportConfig save(ReportConfig reportConfig) {
        // The reload below reads by reportConfig.getId(), so the insert steps must have left the
        // stored id on this object by then.
        reportConfig = saveAndReturnUpdatedObject(reportConfig);
        // Bypasses the cache so the cached entry is rebuilt from what was actually stored rather
        // than from the caller's object.
        reportConfig = getAndDontUseCache(reportConfig.getId());
        cache.put(reportConfig);
        return reportConfig;
    }

    public ReportConfig saveAndReturnUpdatedObject(ReportConfig reportConfig) {
        // Writes parent levels before child levels: the report, then chapters, subchapters and
        // questions, then each question's options, answer validation and answer format. The same
        // instance passed in is returned.
        configInsert.reportConfig(reportConfig);
        configInsert.chaptersConfig(reportConfig);
        configInsert.subchaptersConfig(reportConfig);
        configInsert.questionsConfig(reportConfig);
        configInsert.optionsConfig(reportConfig);
        configInsert.answerValidationConfig(reportConfig);
        configInsert.answerFormatConfig(reportConfig);
        return reportConfig;
    }

    @Override
    public void delete(long objectId) {
        // Evicts first; ReportConfigDelete then reads the stored tree to find and delete every
        // child row.
        cache.remove(objectId);
        configDelete.reportConfig(objectId);
    }

    @Override
    public ReportConfig get(long objectId) {
        L.log(AppPart.CUSTOM_REPORT, LogLevel.DEBUG, this.getClass(), "get", "START id:" + objectId + ", timestamp: "
                + new Date().getTime());

        ReportConfig result = cache.get(objectId);
        if (result == null) {
            // A miss loads the whole tree: the report, chapters, subchapters, questions and each
            // question's options, validation and format.
            result = getAndDontUseCache(objectId);
        }
        // Runs on hits too, putting the same entry back.
        cache.put(result);

        L.log(AppPart.CUSTOM_REPORT, LogLevel.DEBUG, this.getClass(), "get", "END id:" + objectId + ", timestamp: "
                + new Date().getTime());
        return result;
    }

    public ReportConfig getAndDontUseCache(long objectId) {
        return configGet.reportConfig(objectId);
    }

    @Override
    public List<ReportConfigListItem> getConfigItems(long campaignId) {
        List<ReportConfigListItem> reportConfigListItems = new ArrayList<ReportConfigListItem>();

        // Read straight from the database on every call; these items are not cached.
        return configGet.getAllReportConfigItems(campaignId);
    }

    @Override
    public ReportConfigInfo getReportWithGivenUrl(String url, long campaignId) {
        return configGet.reportConfigInfoByUrl(url, campaignId);
    }

    @Override
    public boolean markAsNotUsed(long reportConfigId) {
        // Passes false to configUpdate.isInUse and returns its result; URL lookups and id
        // filtering only match rows with in_use = 1.
        return configUpdate.isInUse(reportConfigId,false);
    }

    @Override
    public List<ReportConfigListItem> filterConfigItems(long customReportConfigCampaignId, List<Long> customReportConfigIds) {
        // A null or empty id list returns a new empty list without running a query.
        if (customReportConfigIds == null || customReportConfigIds.isEmpty()) {
            return new ArrayList<ReportConfigListItem>();
        }
        return configGet.filterConfigItemsById(customReportConfigCampaignId,customReportConfigIds);
    }
}
