/*
 * Merges photo metadata received from the server into the local photo store for the current
 * company. Each remote entry is looked up by its remote id. Entries with no local row are queued
 * as inserts. Entries whose local copy is older, or whose archived flag differs, are queued as
 * updates that keep the local id and filename. All queued entries are saved in one batch, the
 * company's last-updated time is moved forward to the newest remote modified timestamp, and the
 * queued list is returned in the job result.
 */
package com.fentatix.sync.job.store_remote_metadata;

import android.content.Context;

import com.fentatix.app.FotoInApplication;
import com.fentatix.common.domain.company.CompanyMetadata;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.domain.plan.PlanLocationList;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.sync.SyncContext;
import com.fentatix.sync.interfaces.SyncProgressListener;
import com.fentatix.sync.job.abstract_sync.AbstractSyncJob;

import java.util.ArrayList;
import java.util.List;

public class StoreRemoteMetadataJob extends AbstractSyncJob {

    /**
     * Result returned by execute, filled with the list of entries that were saved.
     */
    final StoreRemoteMetadataJobResult jobResult = new StoreRemoteMetadataJobResult();
    private final List<PhotoMetadata> remotePhotoMetadata;

    public StoreRemoteMetadataJob(SyncContext syncContext,
                                  SyncProgressListener syncProgressListener,
                                  List<PhotoMetadata> remotePhotoMetadata) {
        super(syncContext, syncProgressListener);
        this.remotePhotoMetadata = remotePhotoMetadata;
    }

    @Override
    protected String getProgressStatusMessage(Context context) {
        // This job supplies no progress text.
        return null;
    }

    @Override
    public StoreRemoteMetadataJobResult execute() {
        CompanyMetadata oldCompany = getCompanyByIdOrCreateNewOne(getCompanyId());

        List<PhotoMetadata> metadataToModify = new ArrayList<>();
        // Starts at 0, so with an empty remote list the company record is left unchanged unless
        // its stored time is negative.
        long maxModifiedTimestamp = 0;
        long lastUpdatedTime = oldCompany.getLastUpdatedTime();
        for (PhotoMetadata remotePhoto : remotePhotoMetadata) {
            long fotoInId = remotePhoto.getFotoInId();
            PhotoMetadata savedPhoto = FotoInApplication.getPhotoService().findPhotoByFotoInId(getCompanyId(), fotoInId);
            // The lookup result is used without a null check, and an id of -1 is taken to mean no
            // local row exists.
            boolean alreadyExistsInDatabase = savedPhoto.getId() != -1;
            if (!alreadyExistsInDatabase) {
                metadataToModify.add(remotePhoto);
                L.log(AppPart.SYNC, LogLevel.DEBUG, StoreRemoteMetadataJob.class, "execute()", "INSERTING photo in database " + remotePhoto.getFilename());
            } else {
                // Example: saved 100, remote 120 gives an update; saved 120, remote 120 with equal
                // archived flags is skipped.
                if (savedPhoto.getModifiedTimestamp() < remotePhoto.getModifiedTimestamp() || !savedPhoto.getArchived().equals(remotePhoto.getArchived())) {
                    // Copying the local id and filename makes the save overwrite the existing row
                    // and keep the local file name.
                    remotePhoto.setId(savedPhoto.getId());
                    remotePhoto.setFilename(savedPhoto.getFilename());
                    metadataToModify.add(remotePhoto);
                    L.log(AppPart.SYNC, LogLevel.DEBUG, StoreRemoteMetadataJob.class, "execute()", "UPDATING photo in database " + remotePhoto.getFilename());
                }
            }
            // Every remote entry counts towards the maximum, including ones skipped above.
            maxModifiedTimestamp = Math.max(maxModifiedTimestamp, remotePhoto.getModifiedTimestamp());

            // The list holds the same object, so clearing plan locations here changes what saveAll
            // writes for queued entries. For inserts the comparison is against the lookup's
            // placeholder.
            if (!remotePhoto.getAccount().equals(savedPhoto.getAccount())) {
                remotePhoto.setPlanLocations(new PlanLocationList());
            }
        }

        FotoInApplication.getPhotoService().saveAll(getCompanyId(), metadataToModify);
        // Only moves the company's time forward, never back.
        if (maxModifiedTimestamp > lastUpdatedTime) {
            updateCompany(getContext(), oldCompany, maxModifiedTimestamp);
        }
        notifyThatRemoteMetadataIsUpdated();
        jobResult.setUpdatedPhotoMetadata(metadataToModify);
        return jobResult;
    }

    private void updateCompany(Context context, CompanyMetadata company, long lastUpdatedTime) {
        company.setLastUpdatedTime(lastUpdatedTime);
        FotoInApplication.getCompanyService().updateCompany(company);
    }

    /**
     * A missing company is created with both timestamps at 0 and stored before being returned.
     */
    private CompanyMetadata getCompanyByIdOrCreateNewOne(long companyId) {
        CompanyMetadata company = FotoInApplication.getCompanyService().getCompany(companyId);

        if (null == company) {
            company = new CompanyMetadata();
            company.setId(companyId);
            company.setLastUpdatedTime(0L);
            company.setReportLastUpdateTime(0L);
            FotoInApplication.getCompanyService().updateCompany(company);
        }

        return company;
    }
}
