/*
 * Resolves a ShareFile path to whatever item lives there, file or folder, with a single path
 * request. The private constructor leaves only the static method usable.
 */
package com.fentatix.cloudprovider.provider.sharefile.client.service;

import com.fentatix.cloudprovider.client.request.executor.RequestExecutor;
import com.fentatix.cloudprovider.exception.Action;
import com.fentatix.cloudprovider.exception.CloudProviderStorageException;
import com.fentatix.cloudprovider.exception.unchecked.CloudProviderException;
import com.fentatix.cloudprovider.provider.sharefile.client.request.impl.ShareFileGetItemByPathRequest;
import com.fentatix.cloudprovider.provider.sharefile.client.response.impl.ShareFileItem;

public class SearchService extends Service {
    private SearchService() {
    }

    /**
     * Unlike FileService.get and FolderService.get, this returns the item without checking its
     * type, and any CloudProviderException is rethrown tagged SEARCHING.
     */
    public static ShareFileItem getByPath(String path) throws CloudProviderStorageException {
        ShareFileGetItemByPathRequest getFileByPathRequest = new ShareFileGetItemByPathRequest(path);
        try {
            return (ShareFileItem) new RequestExecutor().execute(getFileByPathRequest);
        } catch (CloudProviderException e) {
            throw CloudProviderStorageException.create(e, Action.SEARCHING, e);
        }
    }
}
