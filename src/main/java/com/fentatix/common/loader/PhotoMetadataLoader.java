package com.fentatix.common.loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.fentatix.app.FotoInApplication;
import com.fentatix.cloudprovider.common.FilePathHelper;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;

/**
 * Looks up photo metadata by the file name taken from filePath, not by the full path. Keeps the
 * last result so it can be redelivered on restart.
 */
public class PhotoMetadataLoader extends AsyncTaskLoader<PhotoMetadata> {

    /**
     * Photo file path.
     */
    private String filePath;
    /**
     * Loaded photo metadata.
     */
    private PhotoMetadata metadata;

    /**
     * Create a new {@link PhotoMetadataLoader} for the specified file.
     *
     * @param context  the context.
     * @param filePath file path.
     */
    public PhotoMetadataLoader(Context context, String filePath) {
        super(context);

        this.filePath = filePath;
    }


    /**
     * Change the photo file for this loader.
     *
     * @param filePathNew photo file path.
     */
    public void updateFilePath(String filePathNew) {
        filePath= filePathNew;
        // Reloads now if the loader is started; otherwise flags a change so the next start
        // reloads.
        onContentChanged();
    }


    @Override
    public PhotoMetadata loadInBackground() {
        return FotoInApplication.getPhotoService().findByFilename(FilePathHelper.getFilenameFromPath(filePath));
    }

    @Override
    public void deliverResult(PhotoMetadata metadata) {
        // Cached even while stopped so onStartLoading can redeliver it.
        this.metadata = metadata;

        if (isStarted()) {
            super.deliverResult(metadata);
        }
    }

    @Override
    protected void onStartLoading() {
        // Redelivers the cached result first, and reloads only on a change or an empty cache.
        if (metadata != null) {
            deliverResult(metadata);
        }


        // Start loading.
        if (takeContentChanged() || metadata == null) {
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
        onStopLoading();

        metadata = null;
    }

    @Override
    public int getId() {
        // Fixed id, distinct from PhotoSummaryListLoader's 1.
        return 2;
    }
}
