package com.fentatix.sync.job.fetch_company_logo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fentatix.common.domain.application_settings.ApplicationSettings;
import com.fentatix.common.image.ImageResizer;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.construction.R;
import com.fentatix.storage.file_system.FileStorage;
import com.fentatix.storage.file_system.exception.FileStorageException;
import com.fentatix.storage.json.application_settings.ApplicationSettingsStorage;
import com.fentatix.sync.SyncContext;
import com.fentatix.sync.exception.SyncException;
import com.fentatix.sync.interfaces.SyncProgressListener;
import com.fentatix.sync.job.abstract_sync.AbstractSyncJob;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class is responsible for downloading company logo from the server and substitutes the existing
 * one on the device.
 * <p>It takes the company logo url from the application settings and, after the logo has been
 * downloaded successfully, tries to reduce its size.
 * <p>If the download fails, the company logo url in the application settings is cleared.
 *
 * @see {@link ImageResizer}
 */
public class FetchCompanyLogoJob extends AbstractSyncJob {

    final FetchCompanyLogoJobResult jobResult = new FetchCompanyLogoJobResult();

    public FetchCompanyLogoJob(SyncContext syncContext, SyncProgressListener syncProgressListener) {
        super(syncContext, syncProgressListener);
    }

    @Override
    public FetchCompanyLogoJobResult execute() {

        ApplicationSettings appSettings = ApplicationSettingsStorage.getApplicationSettings();
        // Read once. The lambda captures this value, so later settings changes do not affect this
        // download.
        String companyLogoUrl = appSettings.getLogoUrl();

        try {
            // The file is named by the company id. The download writes into it, and saveLogo later
            // overwrites it with the re-encoded image.
            File companyLogo = FileStorage.createCompanyLogoFile(getCompanyId().toString());

            // A false result without an exception still resets the logo URL, the same as an error.
            boolean successful = makeRestApiCall(c -> c.downloadCompanyLogo(companyLogoUrl, companyLogo));
            if (successful) {
                tryToReduceTheFileSize(companyLogo);
            } else {
                revertLogoUrlToDefault(getContext());
            }
        } catch (SyncException e) {
            // Every failure path clears the URL, and the exception is kept in the result for the
            // caller.
            jobResult.addException(e);
            revertLogoUrlToDefault(getContext());
        } catch (FileStorageException e) {
            // A storage failure is reported as a sync error with a fixed reason instead of the
            // original exception.
            jobResult.addException(new SyncException(R.string.sync_error_external_storage_not_available,
                    SyncException.FailureReason.LOCAL_STORAGE_NOT_AVAILABLE,
                    SyncException.SyncAction.DOWNLOADING_COMPANY_LOGO));
            revertLogoUrlToDefault(getContext());
        }

        return jobResult;
    }

    /**
     * Reverting the company logo to the default one, if the download was unsuccessful.
     * <p>
     *
     * @param context
     */
    private void revertLogoUrlToDefault(Context context) {
        ApplicationSettings appSettings = ApplicationSettingsStorage.getApplicationSettings();
        // Only the logo URL changes. The rest of the settings is written back as read.
        appSettings.setLogoUrl("");
        ApplicationSettingsStorage.setApplicationSettings(appSettings);
    }

    /**
     * Reducing the size of the downloaded image
     * <p>
     *
     * @param companyLogoFile File with the downloaded company logo.
     */
    private void tryToReduceTheFileSize(File companyLogoFile) {
        try {
            // The file is decoded twice: first the bounds only, to pick a power-of-two sample
            // size, then the pixels at that reduced size.
            int scale = getScale(companyLogoFile);

            Bitmap fittedBitmap = getScaledBitmap(companyLogoFile, scale);
            saveLogo(companyLogoFile, fittedBitmap);
        } catch (IOException e) {
            // A logo that cannot be decoded also clears the URL. The downloaded file is left where
            // it is.
            revertLogoUrlToDefault(getContext());
            L.log(AppPart.SYNC, LogLevel.ERROR, FetchCompanyLogoJob.class, "tryToReduceTheFileSize()",
                    "Company logo file is corrupted!");
        }
    }

    /**
     * Substituting the existing company logo with the new one
     * <p>
     *
     * @param file   File with the downloaded company logo
     * @param bitmap Image object generated for the downloaded logo with the scale factor equal to 2^n =pow(2, n)
     * @throws FileNotFoundException If the directory does not exists
     * @throws IOException           If image cannot be generated for the downloaded file
     */
    private void saveLogo(File file, Bitmap bitmap) throws FileNotFoundException, IOException {
        OutputStream out = new FileOutputStream(file);
        // Always JPEG at quality 75, whatever the source format. JPEG stores no transparency.
        int quality = 75;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Recycled right after compress, so the bitmap must not be used afterwards.
        bitmap.recycle();
        out.flush();
        out.close();
    }

    /**
     * Generation of the bitmap of the downloaded company logo.
     * <p>
     *
     * @param file        File with the downloaded company logo
     * @param scaleFactor Scale factor pow(2, n)
     * @return Bitmap for the downloaded logo
     * @throws FileNotFoundException If the company logo was not downloaded for any reason
     * @throws IOException           If image cannot be generated
     */
    private Bitmap getScaledBitmap(File file, int scaleFactor) throws FileNotFoundException, IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 4, for example, decodes a quarter of the width and a quarter of the
        // height.
        options.inSampleSize = scaleFactor;
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        InputStream in = new FileInputStream(file);
        Bitmap scaledBitmap = BitmapFactory.decodeStream(in, null, options);
        // decodeStream returns null for data it cannot decode. Throwing here makes the caller
        // clear the URL.
        if (scaledBitmap == null) {
            throw new IOException("bitmap == null");
        }
        scaledBitmap.setHasAlpha(true);
        in.close();
        return scaledBitmap;
    }

    /**
     * Getting the scale factor 2^n, which should be used in image resize method based on the lower and upper border.
     * <p>
     *
     * @param file File with the downloaded company logo
     * @return Scale factor 2^n
     * @throws FileNotFoundException
     * @throws IOException
     */
    private int getScale(File file) throws FileNotFoundException, IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Fills only the image dimensions into options. No pixel memory is allocated.
        options.inJustDecodeBounds = true;
        InputStream in = new FileInputStream(file);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int scale = ImageResizer.getImageMaximumScaleFactorAsPowerOfTwo(options, 250.0, 80.0);
        return scale;
    }

    @Override
    protected String getProgressStatusMessage(Context context) {
        return null;
    }

}
