/*
 * A static facade over the Box client services. Each public method forwards its arguments
 * unchanged to one static method of AuthenticationService, Service, UserService, FolderService,
 * CollectionItemService, FileService or MetadataService, and returns that method's result as it
 * is. The class holds no fields beyond four int constants, so any session or token state lives
 * behind those services. It checks no arguments and enforces no order of calls itself; whether a
 * caller must authenticate before file, folder or metadata calls is up to the services.
 */
package com.fentatix.cloudprovider.provider.box.client;

import com.fentatix.cloudprovider.common.callback.TransferProgress;
import com.fentatix.cloudprovider.provider.box.client.metadata.BoxMetadata;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxAuthData;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxCollection;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxFile;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxFolder;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxMiniFile;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxUser;
import com.fentatix.cloudprovider.provider.box.client.security.AuthRefreshListener;
import com.fentatix.cloudprovider.provider.box.client.service.CollectionItemService;
import com.fentatix.cloudprovider.provider.box.client.service.FileService;
import com.fentatix.cloudprovider.provider.box.client.service.FolderService;
import com.fentatix.cloudprovider.provider.box.client.service.MetadataService;
import com.fentatix.cloudprovider.provider.box.client.service.Service;
import com.fentatix.cloudprovider.provider.box.client.service.UserService;
import com.fentatix.cloudprovider.provider.box.client.service.auth.AuthenticationService;

import java.io.File;

/**
 * Declared final with only static members, so it is used through the class name and cannot be
 * subclassed.
 */
public final class BoxClient {
    public static final int AUTH_RESULT_SUCCESS = -1;
    public static final int AUTH_RESULT_ERROR = 406;
    public static final int AUTH_RESULT_SERVER_ERROR = 500;
    public static final int AUTH_RESULT_CANCELED = 418;

    public static boolean shouldReinitialize() {
        return AuthenticationService.shouldReinitialize();
    }

    public static boolean isAuthenticated() {
        return AuthenticationService.isAuthenticated();
    }

    /**
     * Unlike the one-argument overload, this one takes a refresh listener and returns a Boolean
     * from AuthenticationService; the boxed value is passed through as received.
     */
    public static Boolean authenticate(BoxAuthData storedData, AuthRefreshListener listener) {
        return AuthenticationService.authenticate(storedData, listener);
    }

    public static void authenticate(BoxAuthData boxAuthData) {
        AuthenticationService.authenticate(boxAuthData);
    }

    public static void logout() {
        AuthenticationService.logout();
    }

    public static Boolean refreshToken() {
        return AuthenticationService.refreshToken();
    }

    /**
     * Auth data is read from the Service class rather than AuthenticationService, so it reflects
     * whatever Service currently holds.
     */
    public static BoxAuthData getAuthData() {
        return Service.getAuthData();
    }

    public static BoxUser getCurrentUser() {
        return UserService.getCurrentUser();
    }

    public static BoxFolder createFolder(String name, String parentId) {
        return FolderService.create(name, parentId);
    }

    public static BoxFolder getFolder(String folderId) {
        return FolderService.get(folderId);
    }

    /**
     * offset and limit reach FolderService without range checks, so paging rules are whatever that
     * service applies.
     */
    public static BoxCollection getFolderItems(String folderId, int offset, int limit) {
        return FolderService.getItems(folderId, offset, limit);
    }

    public static BoxCollection search(String queryString) {
        return CollectionItemService.search(queryString);
    }

    public static BoxFile getFile(String fileId) {
        return FileService.get(fileId);
    }

    public static void deleteFile(String fileId) {
        FileService.delete(fileId);
    }

    public static BoxFile moveFile(String fileId, String parentId) {
        return FileService.move(fileId, parentId);
    }

    public static BoxFile renameFile(String fileId, String newName) {
        return FileService.rename(fileId, newName);
    }

    public static void downloadFile(String fileId, File outputFile, TransferProgress transferProgress) {
        FileService.download(fileId, outputFile, transferProgress);
    }

    /**
     * fileName travels separately from inputFile, and nothing here derives one from the other.
     */
    public static BoxMiniFile uploadFile(String folderId, File inputFile, String fileName,
            TransferProgress transferProgress) {
        return FileService.upload(folderId, inputFile, fileName, transferProgress);
    }

    /**
     * Targets an existing file by fileId instead of a folder, and otherwise takes the same
     * arguments as uploadFile.
     */
    public static BoxMiniFile uploadNewVersionFile(String fileId, File inputFile, String name,
            TransferProgress transferProgress) {
        return FileService.uploadNewVersion(fileId, inputFile, name, transferProgress);
    }

    /**
     * The BoxMetadata object is passed whole; this class does not serialize it.
     */
    public static void uploadMetadata(String fileId, BoxMetadata metadata) {
        MetadataService.upload(fileId, metadata);
    }

    public static void deleteMetadata(String fileId) {
        MetadataService.delete(fileId);
    }
}
