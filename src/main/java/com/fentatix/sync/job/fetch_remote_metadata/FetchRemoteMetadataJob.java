/*
 * Asks the REST client for photo metadata changed since the company's last-updated time and
 * returns the list in a FetchRemoteMetadataJobResult. The since-date comes from the company record
 * stored locally. A SyncException from the call is kept in the result rather than thrown, so
 * execute returns a result with a non-null list whether or not the call succeeds.
 */
package com.fentatix.sync.job.fetch_remote_metadata;

import android.content.Context;

import com.fentatix.app.FotoInApplication;
import com.fentatix.common.domain.company.CompanyMetadata;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;
import com.fentatix.sync.SyncContext;
import com.fentatix.sync.exception.SyncException;
import com.fentatix.sync.interfaces.SyncProgressListener;
import com.fentatix.sync.job.abstract_sync.AbstractSyncJob;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class FetchRemoteMetadataJob extends AbstractSyncJob {

    FetchRemoteMetadataJobResult jobResult = new FetchRemoteMetadataJobResult();

    public FetchRemoteMetadataJob(
            final SyncContext syncContext,
            final SyncProgressListener syncProgressListener) {
        super(syncContext, syncProgressListener);
    }

    @Override public FetchRemoteMetadataJobResult execute() {
        updateProgress();
        List<PhotoMetadata> fetchedPhotoMetadata;
        // With no stored company record this is 0, so the request date becomes the epoch.
        long latestDate = getCompanyLastUpdatedTime();
        try {
            fetchedPhotoMetadata = makeRestApiCall(client -> client.getPhotos(new Date(latestDate)));
        } catch (SyncException syncException) {
            jobResult.addException(syncException);
            // An empty list on its own therefore does not separate a successful call with no
            // changes from a failed one; the recorded exception does.
            fetchedPhotoMetadata = Collections.emptyList();
        }
        jobResult.setFetchedPhotoMetadata(fetchedPhotoMetadata);
        return jobResult;
    }

    private long getCompanyLastUpdatedTime() {
        final long companyId = getCompanyId();
        final CompanyMetadata companyMetadata = FotoInApplication.getCompanyService().getCompany(companyId);
        return companyMetadata == null ? 0 : companyMetadata.getLastUpdatedTime();
    }

    @Override protected String getProgressStatusMessage(Context context) {
        return S.get(R.string.sync_message_checking_new_photos);
    }
}
