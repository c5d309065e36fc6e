/*
 * Storage operations one cloud provider must supply: access checks and login state, token
 * injection, folder lookup, upload and download with progress reporting, and rename, move and
 * delete. Most file operations report failure by throwing CloudProviderStorageException. delete,
 * deleteByCloudId and logout declare no checked exception. Files can be addressed by parent folder
 * and name, by path or by cloud id.
 */
package com.fentatix.cloudprovider;

import com.fentatix.cloudprovider.auth.CloudProviderToken;
import com.fentatix.cloudprovider.common.callback.TransferProgress;
import com.fentatix.cloudprovider.dto.CloudProviderFile;
import com.fentatix.cloudprovider.dto.CloudProviderFolder;
import com.fentatix.cloudprovider.exception.CloudProviderStorageException;
import com.fentatix.cloudprovider.metadata.CloudProviderMetadata;

import java.io.File;

public interface CloudProviderAdapter {

    boolean verifyAccess();

    boolean uploadMetadata(CloudProviderMetadata metadata)
            throws CloudProviderStorageException;

    /**
     * The create flag is passed to the implementation together with the parent folder.
     */
    CloudProviderFolder getFolder(CloudProviderFolder parent, boolean create)
            throws CloudProviderStorageException;

    CloudProviderFile upload(File file, CloudProviderFolder parent,
            String title, TransferProgress progress, CloudProviderMetadata metadata)
                    throws CloudProviderStorageException;

    CloudProviderFile download(String id, File destination, TransferProgress progress)
            throws CloudProviderStorageException;

    /**
     * Addresses the file by parent folder and name, whereas deleteByCloudId addresses it by its
     * cloud id.
     */
    void delete(CloudProviderFolder parent, String fileName);

    CloudProviderFile getFile(String path) throws CloudProviderStorageException;

    boolean renameFile(CloudProviderFile cloudProviderFile, String newName) throws CloudProviderStorageException;
    void deleteByCloudId(String cloudId);

    boolean moveFile(CloudProviderFile cloudProviderFile, CloudProviderFolder targetParent, String newName) throws CloudProviderStorageException;

    void logout();

    /**
     * Takes a login flag and an account name along with the check.
     */
    boolean isAuthenticated(boolean login, String accountName);

    void setAccessToken(CloudProviderToken accessToken);

    /**
     * Unlike download, it also takes the file name to use along with the cloud id and destination.
     */
    CloudProviderFile downloadByCloudId(String cloudId, String fileName, File destinationPath, TransferProgress progress)
            throws CloudProviderStorageException;
}
