/*
 * Provides static folder operations for ShareFile: looking up a folder by path, creating one under
 * a parent, and listing a folder's contents. Each call builds one request, runs it with a new
 * RequestExecutor and casts the reply to the expected response type. Failures are rethrown as
 * CloudProviderStorageException tagged with the folder action. Only get turns a 404 into a null
 * result.
 */
package com.fentatix.cloudprovider.provider.sharefile.client.service;

import com.fentatix.cloudprovider.client.request.executor.RequestExecutor;
import com.fentatix.cloudprovider.exception.Action;
import com.fentatix.cloudprovider.exception.CloudProviderRequestException;
import com.fentatix.cloudprovider.exception.CloudProviderStorageException;
import com.fentatix.cloudprovider.exception.unchecked.CloudProviderException;
import com.fentatix.cloudprovider.provider.sharefile.client.request.impl.ShareFileCreateFolderRequest;
import com.fentatix.cloudprovider.provider.sharefile.client.request.impl.ShareFileGetItemByPathRequest;
import com.fentatix.cloudprovider.provider.sharefile.client.request.impl.ShareFileListFolderRequest;
import com.fentatix.cloudprovider.provider.sharefile.client.response.impl.ShareFileCollectionItems;
import com.fentatix.cloudprovider.provider.sharefile.client.response.impl.ShareFileFolder;
import com.fentatix.cloudprovider.provider.sharefile.client.response.impl.ShareFileItem;

public class FolderService extends Service {
    /**
     * Returns the folder at key, or null when the path is missing, the reply is empty, or the item
     * there is a file rather than a folder.
     */
    public static ShareFileFolder get(String key)
            throws CloudProviderStorageException {
        ShareFileItem response = null;

        ShareFileGetItemByPathRequest getItemByPathRequest = new ShareFileGetItemByPathRequest(key);
        try {
            RequestExecutor executor = new RequestExecutor();
            response = (ShareFileItem) executor.execute(getItemByPathRequest);
            if (response == null || !response.isFolder()) {
                return null;
            }
            return response.toShareFileFolder();

        } catch (CloudProviderRequestException e) {
            // a missing folder is reported as null rather than as an error
            if(e.getStatusCode() == 404) {
                return null;
            }
            // Any request status other than 404 is still reported as a GETTING_FOLDER failure.
            throw CloudProviderStorageException.create(e, Action.GETTING_FOLDER, e);
        } catch (CloudProviderException e) {
            throw CloudProviderStorageException.create(e, Action.GETTING_FOLDER, e);
        }
    }

    /**
     * Creates name inside the folder parentId and returns it as a folder. A null reply or a
     * non-folder item yields null, and a missing parent gets no special handling.
     */
    public static ShareFileFolder create(String parentId, String name)
            throws CloudProviderStorageException {
        ShareFileItem response = null;

        ShareFileCreateFolderRequest getItemByPathRequest = new ShareFileCreateFolderRequest(parentId, name);
        try {
            RequestExecutor executor = new RequestExecutor();
            response = (ShareFileItem) executor.execute(getItemByPathRequest);
            if (response == null || !response.isFolder()) {
                return null;
            }
            return response.toShareFileFolder();

        } catch (CloudProviderException e) {
            throw CloudProviderStorageException.create(e, Action.CREATING_FOLDER, e);
        }
    }

    /**
     * Returns the listing reply as it comes, without separating files from folders. Errors are
     * tagged GETTING_FOLDERS.
     */
    public static ShareFileCollectionItems getItems(String key)
            throws CloudProviderStorageException {
        ShareFileListFolderRequest listFolderRequest = new ShareFileListFolderRequest(key);
        try {
            RequestExecutor executor = new RequestExecutor();
            return (ShareFileCollectionItems) executor.execute(listFolderRequest);
        } catch (CloudProviderException e) {
            throw CloudProviderStorageException.create(e, Action.GETTING_FOLDERS, e);
        }
    }
}
