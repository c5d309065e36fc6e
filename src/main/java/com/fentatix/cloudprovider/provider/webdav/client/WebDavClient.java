package com.fentatix.cloudprovider.provider.webdav.client;

import com.fentatix.cloudprovider.common.callback.TransferProgress;
import com.fentatix.cloudprovider.exception.CloudProviderStorageException;
import com.fentatix.cloudprovider.provider.webdav.client.request.sharepoint_metadata.SharepointMetadata;
import com.fentatix.cloudprovider.provider.webdav.client.response.impl.WebDavCollection;
import com.fentatix.cloudprovider.provider.webdav.client.response.impl.WebDavFile;
import com.fentatix.cloudprovider.provider.webdav.client.response.impl.WebDavFolder;
import com.fentatix.cloudprovider.provider.webdav.client.security.WebDavAuth;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;
import com.fentatix.cloudprovider.provider.webdav.client.service.FileService;
import com.fentatix.cloudprovider.provider.webdav.client.service.FolderService;
import com.fentatix.cloudprovider.provider.webdav.client.service.MetadataService;
import com.fentatix.cloudprovider.provider.webdav.client.service.auth.AuthenticationService;
import com.fentatix.cloudprovider.provider.webdav.client.service.auth.LoginService;

import java.io.File;

/**
 * Holds only static entry points over the service classes, so it is never instantiated.
 */
@SuppressWarnings({"static-access", "WeakerAccess"})
public final class WebDavClient {
    private WebDavClient() {
    }


    /**
     * An indicator if {@link WebDavClient} should reinitialize, before executing the request
     * @return true if it should be reinitialized and false, if it isn't needed
     */
    public static boolean shouldReinitialize() {
        return AuthenticationService.shouldReinitialize();
    }


    /**
     * Check authentication
     * @param storageDataText - storage data
     * @return checking result
     */
    public static boolean isAuthenticated(WebDavStorageDataText storageDataText) {
        return AuthenticationService.isAuthenticated(storageDataText);
    }


    /**
     * Logout service
     */
    public static void logout() {
        AuthenticationService.logout();
    }


    /**
     * Authenticate service
     * @param storageDataText - storage data
     * @param authData - authentication data
     * @return result of authentication
     */
    public static Boolean authenticate(WebDavStorageDataText storageDataText, WebDavAuth authData){
        return AuthenticationService.authenticate(storageDataText, authData);
    }


    /**
     * Login through a third party
     * @param storageDataText - storage data
     */
    public static void thirdPartyLogin(WebDavStorageDataText storageDataText) throws CloudProviderStorageException {
        LoginService.thirdPartyLogin(storageDataText);
    }


    /**
     * Get folder
     * @param storageDataText - storage data
     * @param folderName - folder name
     * @return folder object
     */
    public static WebDavFolder getFolder(WebDavStorageDataText storageDataText, String folderName) throws CloudProviderStorageException {
        return FolderService.get(storageDataText, folderName);
    }


    /**
     * Create folder
     * @param storageDataText - storage data
     * @param folderName - folder name
     * @return new folder object
     */
    public static WebDavFolder createFolder(WebDavStorageDataText storageDataText, String folderName) throws CloudProviderStorageException {
        FolderService.create(storageDataText, folderName);
        // Creating and reading are two requests: the returned folder comes from a fresh lookup
        // after the create call, and nothing is read if create throws.
        return FolderService.get(storageDataText, folderName);
    }


    /**
     * Get folder content
     * @param storageDataText - storage data
     * @param folderName - folder name
     * @return list of folder content
     */
    public static WebDavCollection listFolder(WebDavStorageDataText storageDataText, String folderName) throws CloudProviderStorageException {
        return FolderService.getItems(storageDataText, folderName);
    }


    /**
     * Get file
     * @param storageDataText - storage data
     * @param fileName - file name
     * @return file object
     */
    public static WebDavFile getFile(WebDavStorageDataText storageDataText, String fileName) throws CloudProviderStorageException {
        return  FileService.get(storageDataText, fileName);
    }


    /**
     * Rename file
     * @param storageDataText - storage data
     * @param oldName - old file name
     * @param newFileName - new file name
     * @return renamed file object
     */
    public static WebDavFile renameFile(WebDavStorageDataText storageDataText, String oldName, String newFileName) throws CloudProviderStorageException {
        String renamedFileUri = FileService.rename(storageDataText, oldName, newFileName);
        // The lookup uses the URI that rename returns, not newFileName, so the file is read back
        // from whatever path rename reports.
        return  FileService.get(storageDataText, renamedFileUri);
    }


    /**
     * Move file to the new location
     * @param storageDataText - storage data
     * @param sourceUri - name of the file to move
     * @param destinationUri - new file location
     * @return moved file object
     */
    public static WebDavFile moveFile(WebDavStorageDataText storageDataText, String sourceUri, String destinationUri) throws CloudProviderStorageException {
        FileService.move(storageDataText, sourceUri, destinationUri);
        // Read back from destinationUri after the move. If move throws, no lookup is made.
        return FileService.get(storageDataText, destinationUri);
    }


    /**
     * Download file
     * @param storageDataText - storage data
     * @param fileUri - file name
     * @param outputFile - where to store downloaded file
     * @return download result
     */
    public static boolean download(WebDavStorageDataText storageDataText, String fileUri, File outputFile, TransferProgress transferProgress) throws CloudProviderStorageException {
        return FileService.download(storageDataText, fileUri, outputFile, transferProgress);
    }


    public static boolean upload(WebDavStorageDataText storageDataText, String fileName, File inputFile, TransferProgress transferProgress) throws CloudProviderStorageException {
        return FileService.upload(storageDataText, fileName, inputFile, transferProgress);
    }


    public static void uploadMetadata(WebDavStorageDataText storageDataText, String uri, SharepointMetadata<String, Object> metadata) throws CloudProviderStorageException {
        MetadataService.send(storageDataText, uri, metadata);
    }


    /**
     * Check connection with webDAV
     * @param storageDataText - storage data
     * @return - connection status
     */
    public static boolean rootFolderAccessible(WebDavStorageDataText storageDataText) throws CloudProviderStorageException {
        // The check's own result, if any, is ignored. This returns true whenever the call
        // completes without throwing, and it never returns false.
        FolderService.isRootFolderAccessible(storageDataText);
        return true;
    }


    /**
     * Delete file
     * @param storageDataText - storage data
     * @param fileUri - file uri
     */
    public static void delete(WebDavStorageDataText storageDataText, String fileUri) throws CloudProviderStorageException {
        FileService.delete(storageDataText, fileUri);
    }
}
