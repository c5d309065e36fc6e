package com.fentatix.cloudprovider.provider.egnyte.client;

import com.fentatix.cloudprovider.common.callback.TransferProgress;
import com.fentatix.cloudprovider.exception.CloudProviderStorageException;
import com.fentatix.cloudprovider.provider.egnyte.client.response.impl.EgnyteCollection;
import com.fentatix.cloudprovider.provider.egnyte.client.response.impl.EgnyteFile;
import com.fentatix.cloudprovider.provider.egnyte.client.response.impl.EgnyteFolder;
import com.fentatix.cloudprovider.provider.egnyte.client.security.EgnyteAuth;
import com.fentatix.cloudprovider.provider.egnyte.client.service.FileService;
import com.fentatix.cloudprovider.provider.egnyte.client.service.FolderService;
import com.fentatix.cloudprovider.provider.egnyte.client.service.auth.AuthenticationService;

import java.io.File;

/**
 * Static facade over the Egnyte services. Every call delegates, so authentication state is kept by
 * AuthenticationService, not here.
 */
public class EgnyteClient {

    /**
     * Private so the class is never instantiated; use the static methods.
     */
    private EgnyteClient() {
    }

    public static boolean shouldReinitialize() {
        return AuthenticationService.shouldReinitialize();
    }

    public static boolean isAuthenticated() {
        return AuthenticationService.isAuthenticated();
    }

    public static void logout() {
        AuthenticationService.logout();
    }

    public static Boolean authenticate(EgnyteAuth auth) {
        return AuthenticationService.authenticate(auth);
    }

    /**
     * Get File Metadata.
     *
     * @param filePath
     *            file path
     * @return egnyte file
     * @throws CloudProviderStorageException
     */
    public static EgnyteFile getFile(String filePath) throws CloudProviderStorageException {
        return FileService.get(filePath);
    }

    /**
     * Move a File or Folder.
     *
     * @param sourcePath
     *            source path
     * @param destinationPath
     *            destination path
     * @throws CloudProviderStorageException
     */
    public static void move(String sourcePath, String destinationPath) throws CloudProviderStorageException {
        // Works for files and folders alike. The destination is a full path, not a parent folder.
        FileService.move(sourcePath, destinationPath);
    }
    
    /**
     * Rename a File or Folder.
     *
     * @param sourcePath
     *            source path
     * @param newName
     *            New Name with Path
     * @throws CloudProviderStorageException
     */
    public static void rename(String sourcePath, String newName) throws CloudProviderStorageException {
        // newName must be the full new path including the name, because the rename is sent as a
        // move action to that path.
        FileService.rename(sourcePath, newName);
    }

    /**
     * Create a Folder.
     * 
     * @param folderPath
     *            path to folder
     */
    public static void createFolder(String folderPath) throws CloudProviderStorageException {
        FolderService.create(folderPath);
    }

    /**
     * Get Folder Metadata.
     *
     * @param folderPath
     *            path to folder
     * @return egnyte folder
     * @throws CloudProviderStorageException
     */
    public static EgnyteFolder getFolder(String folderPath) throws CloudProviderStorageException {
        return FolderService.get(folderPath);
    }

    /**
     * List Folder Contents.
     *
     * @param folderPath
     *            folder path
     * @return folder content list
     * @throws CloudProviderStorageException
     */
    public static EgnyteCollection listFolder(String folderPath) throws CloudProviderStorageException {
        return FolderService.getItems(folderPath);
    }

    /**
     * Download File.
     *
     * @param sourcePath
     *            source path
     * @param downloadedFile
     *            save to
     * @param progressListener
     *            listener of progress
     * @return true if download success
     * @throws CloudProviderStorageException
     */
    public static boolean download(String sourcePath, File downloadedFile, TransferProgress progressListener)
            throws CloudProviderStorageException {
        return FileService.download(sourcePath, downloadedFile, progressListener);
    }

    /**
     * Download File by Id.
     *
     * @param fileId
     *            file id
     * @param toFile
     *            save to
     * @param progressListener
     *            listener of progress
     * @return true if download success
     * @throws CloudProviderStorageException
     */
    public static boolean downloadByFileId(final String fileId, final File toFile, TransferProgress progressListener)
            throws CloudProviderStorageException {
        // Addresses the file by its id under ids/file instead of by path.
        return FileService.downloadByFileId(fileId, toFile, progressListener);
    }

    /**
     * Upload File.
     *
     * @param destinationPath
     *            destination path
     * @param fileForUpload
     *            uploaded file
     * @param progressListener
     *            progress listener
     * @return upload result
     * @throws CloudProviderStorageException
     */
    public static String upload(String destinationPath, File fileForUpload, TransferProgress progressListener)
            throws CloudProviderStorageException {
        // The content type sent is derived from the local file's name, not from destinationPath.
        return FileService.upload(destinationPath, fileForUpload, progressListener);
    }
}
