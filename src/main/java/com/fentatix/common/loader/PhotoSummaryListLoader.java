/*
 * Loads photo summaries for the stored company off the main thread: all recent photos up to a
 * fixed limit when no search term or gallery filter is stored, otherwise a query built from them,
 * then optionally drops photos whose project is not found locally. The result is cached in photos
 * and redelivered on each start; a new load runs when content was flagged as changed or nothing is
 * cached. On first start a PhotoDataChangeReceiver is created with this loader, and onReset
 * unregisters it from the context.
 */
package com.fentatix.common.loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.fentatix.app.FotoInApplication;
import com.fentatix.app.configuration.Constants;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.common.domain.photo.summary.PhotoSummary;
import com.fentatix.gallery.PhotoDataChangeReceiver;
import com.fentatix.gallery.dialog.filter.GalleryFilter;
import com.fentatix.storage.json.Preferences;
import com.fentatix.storage.json.filter.FilterDataStorage;
import com.fentatix.storage.json.projects_settings.ProjectSettingsStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PhotoSummaryListLoader extends AsyncTaskLoader<List<PhotoSummary>> {

    /**
     * List of photos.
     */
    private List<PhotoSummary> photos;

    private PhotoDataChangeReceiver observer;

    /**
     * The same object as this, handed to the receiver in onStartLoading.
     */
    private final PhotoSummaryListLoader loaderReference = this;


    /**
     * Create a new {@link PhotoSummaryListLoader}.
     *
     * @param context the context.
     */
    public PhotoSummaryListLoader(Context context) {
        super(context);
    }

    /**
     * Reload the photos after the filter has changed.
     */
    public void updateFilter() {
        // Marks content as changed; a started loader reloads at once, and a stopped one reloads on
        // its next start through takeContentChanged.
        onContentChanged();
    }

    @Override
    public List<PhotoSummary> loadInBackground() {
        long companyId = Preferences.getCompanyId();

        String searchTerm = FilterDataStorage.getSearchQuery();
        Map<GalleryFilter, List<String>> galleryFilters = FilterDataStorage.getGalleryFilters();

        List<PhotoSummary> photoSummaries = (StringUtils.isEmpty(searchTerm) && galleryFilters.isEmpty()) ?
                FotoInApplication.getPhotoService().getAllPhotos(companyId, Constants.ALL_RECENT_LIMIT_FOR_PHOTOS) :
                FotoInApplication.getPhotoService().getPhotosByQuery(companyId, searchTerm, galleryFilters, 0);

        photoSummaries = filterPhotosByProject(photoSummaries);

        return photoSummaries;
    }

    /**
     * Returns the list unchanged unless project-access filtering is on.
     */
    private List<PhotoSummary> filterPhotosByProject(List<PhotoSummary> photoSummaries) {
        if (Preferences.getFilterByProjectAccess()) {
            List<PhotoSummary> photoSummariesFiltered = new ArrayList<>();

            String lastProjectId = "";
            for (PhotoSummary photoSummary : photoSummaries) {
                boolean shouldShow = true;
                // Photos with no project id are kept, and others only when ProjectSettingsStorage
                // finds their project. lastProjectId skips the lookup for a run sharing the last
                // kept project: for ids A, A, B with A known and B not, A is looked up once and B
                // is dropped.
                if (!StringUtils.isEmpty(photoSummary.getProjectExternalId()) && !lastProjectId.equals(photoSummary.getProjectExternalId())
                        && ProjectSettingsStorage.findProject(photoSummary.getProjectExternalId()) == null) {
                    shouldShow = false;
                }

                if (shouldShow) {
                    if (photoSummary.getProjectExternalId() != null) {
                        lastProjectId = photoSummary.getProjectExternalId();
                    }
                    photoSummariesFiltered.add(photoSummary);
                }

            }
            photoSummaries = photoSummariesFiltered;
        }
        return photoSummaries;
    }

    @Override
    public void deliverResult(List<PhotoSummary> photos) {
        // Cached even while stopped, so the next onStartLoading can redeliver it.
        this.photos = photos;

        if (isStarted()) {
            super.deliverResult(photos);
        }
    }

    @Override
    protected void onStartLoading() {
        if (photos != null) {
            deliverResult(photos);
        }

        if (observer == null) {
            observer = new PhotoDataChangeReceiver(loaderReference);
        }

        // Start loading.
        if (takeContentChanged() || photos == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Cancels any pending load, then drops the cache so the next start loads afresh.
        onStopLoading();

        photos = null;

        if (observer != null) {
            getContext().unregisterReceiver(observer);
            observer = null;
        }
    }

    @Override
    public int getId() {
        // Fixed id; PhotoMetadataLoader returns 2.
        return 1;
    }
}
