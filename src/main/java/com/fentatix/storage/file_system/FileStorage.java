package com.fentatix.storage.file_system;

import android.content.Context;
import android.os.Environment;

import com.fentatix.app.FotoInApplication;
import com.fentatix.cloudprovider.common.FilePathHelper;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.storage.file_system.exception.FileStorageException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

/**
 * Resolves app folders. Most live under the app's external files directory, and methods that throw
 * FileStorageException fail when that storage is unavailable.
 */
public class FileStorage {
    private static final String PLANS_DIR = "Plans";
    private static final String REPORTS_DIR = "Reports";
    private static final String LOGS_DIR = "Logs";
    private static final String THUMBNAILS_DIR = "thumbs";
    private static final String THUMBNAILS_CLOUD_DIR = "thumbs_cloud";
    private static final String CUSTOM_PHOTO_REPORTS_DIR = "custom_photo_reports";
    private static final String COMPANY_LOGOS_DIR = "company_logos";

    public static final String COMPANY_LOGO_FILE_NAME_PREFIX = "companyLogo";

    /**
     * Get the Pictures folder for the current context
     *
     * @return a File for the Pictures folder
     * @throws FileStorageException if external storage is not available
     */
    public static File getPhotosDir() throws FileStorageException {
        // getExternalFilesDir returns null when shared storage is not available.
        File photosDir = FotoInApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (photosDir == null) {
            // External storage not available
            throw new FileStorageException("External storage not available");
        }
        return photosDir;
    }

    /**
     * Gets the path to the Pictures folder for the current context or a
     * empty string if external storage is not available
     *
     * @return path as a string to the Pictures folder
     */
    public static String getPhotosDirPath() {
        try {
            return getPhotosDir().getPath();
        } catch (FileStorageException ex) {
            L.log(AppPart.UNDEFINED, LogLevel.WTF, FileStorage.class, "getPhotosDirPath()", "Pictures folder on a device is not accessible for reason: " + ex.getMessage());
            // Callers must treat "" as meaning the folder is unavailable.
            return "";
        }
    }

    /**
     * Get the Plans folder for the current context
     *
     * @return a File for the Plans folder
     * @throws FileStorageException if external storage is not available
     */
    public static File getPlansDir() throws FileStorageException {
        File plansDir = FotoInApplication.getAppContext().getExternalFilesDir(PLANS_DIR);
        if (plansDir == null) {
            throw new FileStorageException("External storage not available");
        }
        return plansDir;
    }

    /**
     * Gets the path to the Plans folder for the current context or a
     * empty string if external storage is not available
     *
     * @return path as a string to the Plans folder
     */
    public static String getPlansDirPath() {
        try {
            return getPlansDir().getPath();
        } catch (FileStorageException ex) {
            L.log(AppPart.UNDEFINED, LogLevel.WTF, FileStorage.class, "getPlansDirPath()", "Plans folder on a device is not accessible for reason: " + ex.getMessage());
            return "";
        }
    }

    /**
     * Get the folder where company logo is located, creates it if doesn't exists
     *
     * @return a File for the company logo folder
     * @throws FileStorageException if external storage is not available or the folder couldn't be created
     */
    public static File getCompanyLogoDir() throws FileStorageException {
        // The company logos, thumbs and thumbs_cloud folders all live inside the Pictures folder.
        File logoDir = new File(getPhotosDir(), COMPANY_LOGOS_DIR);
        if (!logoDir.exists()) {
            // Create our subdirectory
            if (!logoDir.mkdirs()) {
                throw new FileStorageException("Directory " + COMPANY_LOGOS_DIR + " couldn't be created");
            }
        }
        return logoDir;
    }

    public static String getCompanyLogoFileName(String fileName) {
        // For example, "a.png" becomes "companyLogoa.png".
        return COMPANY_LOGO_FILE_NAME_PREFIX + fileName;
    }

    /**
     * Get the logo file
     *
     * @return a Logo file
     * @throws FileStorageException if external storage is not available
     */
    public static File getCompanyLogoFile(String filePath) throws FileStorageException {
        // Uses the name as given, without the prefix. Neither this method nor
        // createCompanyLogoFile creates the file itself.
        return new File(getCompanyLogoDir(), filePath);
    }

    /**
     * Get the company logo file, with the company logo prefix added to the given name
     *
     * @return a File for the company logo
     * @throws FileStorageException if external storage is not available
     */
    public static File createCompanyLogoFile(String filePath) throws FileStorageException {
        String prefix = FileStorage.getCompanyLogoFileName(filePath);
        return new File(getCompanyLogoDir(), prefix);
    }

    /**
     * Get the Reports folder for the current context
     *
     * @return a File for the Reports folder
     * @throws FileStorageException if external storage is not available
     */
    public static File getReportDir() throws FileStorageException {
        File reportsDir = FotoInApplication.getAppContext().getExternalFilesDir(REPORTS_DIR);
        if (reportsDir == null) {
            throw new FileStorageException("External storage not available");
        }
        return reportsDir;
    }

    /**
     * Get the Logs folder for the current context
     *
     * @return a File for the Logs folder
     */
    public static File getLogDir() {
        // Uses internal storage, so this works without external storage. The result of mkdir is
        // ignored, so the returned folder may not exist.
        File logDir = new File(FotoInApplication.getAppContext().getFilesDir(), LOGS_DIR);
        if (!logDir.exists()) {
            logDir.mkdir();
        }
        return logDir;
    }


    /**
     * Get the local thumbnails folder for the current context
     *
     * @return a File for the Thumbnails folder
     * @throws FileStorageException if external storage is not available or the folder couldn't be created
     */
    public static File getThumbnailsDir() throws FileStorageException {
        File thumbDir = new File(getPhotosDir(), THUMBNAILS_DIR);
        if (!thumbDir.exists()) {
            // Create our thumbnail subdirectory
            if (!thumbDir.mkdirs()) {
                throw new FileStorageException("Directory " + THUMBNAILS_DIR + " couldn't be created");
            }
        }
        return thumbDir;
    }

    /**
     * Gets the path to the local thumbnails folder for the current context or empty
     * string if external storage is not available
     *
     * @return path as string to the local thumbnails folder
     */
    public static String getThumbnailsDirPath() {
        try {
            return getThumbnailsDir().getPath();
        } catch (FileStorageException ex) {
            L.log(AppPart.UNDEFINED, LogLevel.WTF, FileStorage.class, "getThumbnailsDir()", "Thumbnails folder on a device is not accessible for reason: " + ex.getMessage());
            return "";
        }
    }

    /**
     * Get cloud thumbnails folder for the current context
     *
     * @return a File for the Thumbnails folder
     * @throws FileStorageException if external storage is not available or the folder couldn't be created
     */
    public static File getCloudThumbnailsDir() throws FileStorageException {
        File thumbDir = new File(getPhotosDir(), THUMBNAILS_CLOUD_DIR);
        if (!thumbDir.exists()) {
            // Create our thumbnails subdirectory
            if (!thumbDir.mkdirs()) {
                throw new FileStorageException("Directory " + THUMBNAILS_CLOUD_DIR + " couldn't be created");
            }
        }
        return thumbDir;
    }

    /**
     * Get a custom photo reports folders based on given id
     *
     * @return a File for the custom photo report folder
     * @throws FileStorageException if the folder couldn't be created
     */
    public static File getCustomPhotoReportDir(long reportId) throws FileStorageException {
        File baseReportDir = FotoInApplication.getAppContext().getExternalFilesDir(CUSTOM_PHOTO_REPORTS_DIR);
        File reportDir = new File(baseReportDir, Long.toString(reportId));
        if (!reportDir.exists()) {
            // Create our subdirectory
            if (!reportDir.mkdirs()) {
                throw new FileStorageException("Directory " + reportDir.toString() + " couldn't be created");
            }
        }
        return reportDir;
    }

    /**
     * Looks in this order: local thumbnail named by photo ID, cloud thumbnail named by photo ID,
     * then the full photo by filename. Returns null if none exists or storage is unavailable.
     */
    public static File getThumbnailFile(String filename, long photoId) {
        try {
            File thumbnail = new File(FileStorage.getThumbnailsDir(), String.valueOf(photoId));
            if (thumbnail.exists()) {
                return thumbnail;
            }
            thumbnail = new File(FileStorage.getCloudThumbnailsDir(), String.valueOf(photoId));
            if (thumbnail.exists()) {
                return thumbnail;
            }
            File photoFile = new File(FileStorage.getPhotosDir(), filename);
            if (photoFile.exists()) {
                return photoFile;
            }
        } catch (FileStorageException ex) {
            L.log(AppPart.UNDEFINED, LogLevel.WARNING, FileStorage.class, "getThumbnailFile()", "FileStorage error: " + ex.getMessage());
        }
        return null;
    }

    public static void copyFile(File src, File dst) throws IOException {
        FileChannel inChannel = null;
        FileChannel outChannel = null;

        try {
            inChannel = new FileInputStream(src).getChannel();
            // FileOutputStream replaces any existing content of dst.
            outChannel = new FileOutputStream(dst).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } finally {
            // Close the channels also in case of exceptions
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
        }
    }

    /**
     * Copies the file into the cache folder under a unique generated name. The caller is
     * responsible for deleting the copy.
     */
    public static File createTemporaryFile(String path) throws IOException {
        Context context = FotoInApplication.getAppContext();
        File cacheDir = context.getCacheDir();
        String fileExtension = FilePathHelper.getFileExtension(path);
        String tempFileName = "SPR_TEMP_FILE";
        // The extension is used as the suffix. If it is null, createTempFile uses ".tmp".
        File tempFile = File.createTempFile(tempFileName, fileExtension, cacheDir);
        File pictureFile = new File(path);
        try {
            copyFile(pictureFile, tempFile);
        } catch (IOException ex) {
            tempFile.delete();
            throw ex;
        }
        return tempFile;
    }

    /**
     * Copies data from the input stream to the output stream until no more data is read.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream)
            throws IOException {
        final int BUFFER_SIZE = 4096;
        byte[] buffer = new byte[BUFFER_SIZE];

        while (true) {
            int count = inputStream.read(buffer);
            // read returns -1 at end of stream.
            if (count <= 0) {
                break;
            }
            outputStream.write(buffer, 0, count);
        }
    }

    /**
     * Removes all the files in a directory and then deletes the directory as well
     *
     * @param path path to the directory to be emptied
     * @return true on successful deletion or false if the directory can't be listed or a deletion fails
     */
    public static boolean cleanupDirectory(final File path) {
        File[] files = path.listFiles();
        if (files == null) {
            return false;
        }
        //Delete files
        for (File file : files) {
            if (!file.delete()) {
                //Failed to delete file
                return false;
            }
        }
        //Delete directory
        if (!path.delete()) {
            //Failed to delete directory
            return false;
        }

        return true;
    }

    /**
     * Deletes the file, then its parent folder only if that folder is now empty.
     */
    public static boolean deleteFile(File markupImageFile) {
        if (markupImageFile == null) return false;

        String markupImageFilePath = markupImageFile.getPath();
        String markupImageFileFolderPath = FilePathHelper.getParentFolderPath(markupImageFilePath);

        if (!markupImageFile.delete())
            return false;

        //Delete the parent folder only if no other files are left in it
        File markupImageFileFolder = new File(markupImageFileFolderPath);
        File[] markupImageFolderFiles = markupImageFileFolder.listFiles();
        // Returns true when the file was deleted but the folder was kept, including when the
        // folder cannot be listed.
        if (markupImageFolderFiles == null || markupImageFolderFiles.length != 0)
            return true;

        return markupImageFileFolder.delete();
    }
}
