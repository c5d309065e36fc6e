/*
 * Exposes the client's sign-in and storage operations as static methods, each passing its
 * arguments to a static method of AuthenticationService, SearchService, FolderService, FileService
 * or Service and returning that result unchanged. The class holds no state of its own. getAuthData
 * reads through Service, while the sign-in calls go through AuthenticationService. The request
 * classes in this package read the subdomain and tokens from AuthenticationService.getAuthData()
 * when their URI or body is built. That data therefore has to be available there before any
 * storage call is made.
 */
package com.fentatix.cloudprovider.provider.sharefile.client;

import com.fentatix.cloudprovider.common.callback.TransferProgress;
import com.fentatix.cloudprovider.exception.CloudProviderStorageException;
import com.fentatix.cloudprovider.provider.sharefile.client.response.impl.ShareFileCollectionItems;
import com.fentatix.cloudprovider.provider.sharefile.client.response.impl.ShareFileFile;
import com.fentatix.cloudprovider.provider.sharefile.client.response.impl.ShareFileFolder;
import com.fentatix.cloudprovider.provider.sharefile.client.response.impl.ShareFileItem;
import com.fentatix.cloudprovider.provider.sharefile.client.security.ShareFileAuthData;
import com.fentatix.cloudprovider.provider.sharefile.client.security.ShareFileAuthRefreshListener;
import com.fentatix.cloudprovider.provider.sharefile.client.service.FileService;
import com.fentatix.cloudprovider.provider.sharefile.client.service.FolderService;
import com.fentatix.cloudprovider.provider.sharefile.client.service.SearchService;
import com.fentatix.cloudprovider.provider.sharefile.client.service.Service;
import com.fentatix.cloudprovider.provider.sharefile.client.service.auth.AuthenticationService;

import java.io.File;

/**
 * Final, with only static members, so callers use it through the class name.
 */
public final class ShareFileClient {

    public static boolean shouldReinitialize(){
        return AuthenticationService.shouldReinitialize();
    }

    public static boolean isAuthenticated(){
        return AuthenticationService.isAuthenticated();
    }

    /**
     * This variant also hands a ShareFileAuthRefreshListener to AuthenticationService and returns
     * its boxed Boolean result. The single-argument overload below returns nothing.
     */
    public static Boolean authenticate(ShareFileAuthData data,
                                       ShareFileAuthRefreshListener listener){
        return AuthenticationService.authenticate(data, listener);
    }

    public static void authenticate(ShareFileAuthData data){
        AuthenticationService.authenticate(data);
    }

    public static void logout(){
        AuthenticationService.logout();
    }

    public static Boolean refreshToken() {
        return AuthenticationService.refreshToken();
    }

    /**
     * Reads the data through Service rather than AuthenticationService, which is the source the
     * request classes use.
     */
    public static ShareFileAuthData getAuthData(){
        return Service.getAuthData();
    }

    public static ShareFileItem searchItemByPath(String path) throws CloudProviderStorageException{
        return SearchService.getByPath(path);
    }

    public static ShareFileFolder createFolder(String parentFolderId, String folderName) throws CloudProviderStorageException{
        return FolderService.create(parentFolderId, folderName);
    }

    public static ShareFileFolder getFolder(String folderId) throws CloudProviderStorageException{
        return FolderService.get(folderId);
    }

    public static ShareFileCollectionItems getFolderItems(String folderId) throws CloudProviderStorageException{
        return FolderService.getItems(folderId);
    }

    public static ShareFileFile getFile(String fileId) throws CloudProviderStorageException{
        return FileService.get(fileId);
    }

    public static void deleteFile(String fileId){
        FileService.delete(fileId);
    }

    public static ShareFileFile moveFile(String fileId, String destinationFolderId, String fileName)
            throws CloudProviderStorageException {
        return FileService.move(fileId, destinationFolderId, fileName);
    }

    public static ShareFileFile renameFile(String fileId, String parentFolderId, String fileName)
            throws CloudProviderStorageException {
        return FileService.rename(fileId, parentFolderId, fileName);
    }

    /**
     * Returns FileService's boolean outcome. The progress listener is passed through unchanged so
     * the service can report transfer progress.
     */
    public static boolean uploadFile(final String parentFolderId, final File file, String fileName, final TransferProgress progressListener) throws CloudProviderStorageException {
        return FileService.upload(parentFolderId, file, fileName, progressListener);
    }

    public static boolean downloadFile(final String fileId, final String destinationFolderId, final File file, final TransferProgress progressListener) throws CloudProviderStorageException {
        return FileService.download(fileId, file, progressListener);
    }

}
