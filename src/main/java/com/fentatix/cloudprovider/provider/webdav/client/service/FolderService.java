/*
 * Static WebDAV folder operations built the same way as the file ones: shared auth from Service, a
 * root URL from the storage data, one request per call on a new WebDavHttpClient, and failures
 * rethrown as CloudProviderStorageException with a folder Action. get treats a 404 as a missing
 * folder and returns null, while getItems returns the raw listing. isRootFolderAccessible probes
 * the authentication check path when one is configured and signals failure only by throwing.
 */
package com.fentatix.cloudprovider.provider.webdav.client.service;

import com.fentatix.cloudprovider.exception.Action;
import com.fentatix.cloudprovider.exception.CloudProviderRequestException;
import com.fentatix.cloudprovider.exception.CloudProviderStorageException;
import com.fentatix.cloudprovider.exception.unchecked.CloudProviderException;
import com.fentatix.cloudprovider.provider.webdav.client.http.WebDavHttpClient;
import com.fentatix.cloudprovider.provider.webdav.client.request.impl.WebDavCreateFolderRequest;
import com.fentatix.cloudprovider.provider.webdav.client.request.impl.WebDavGetFolderRequest;
import com.fentatix.cloudprovider.provider.webdav.client.request.impl.WebDavListFolderRequest;
import com.fentatix.cloudprovider.provider.webdav.client.request.impl.WebDavRootFolderAccessibleRequest;
import com.fentatix.cloudprovider.provider.webdav.client.response.impl.WebDavCollection;
import com.fentatix.cloudprovider.provider.webdav.client.response.impl.WebDavFolder;
import com.fentatix.cloudprovider.provider.webdav.client.security.WebDavAuth;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;

public class FolderService extends Service {

    public static void create(final WebDavStorageDataText storageDataText, final String path) throws CloudProviderStorageException {
        final WebDavAuth auth = getAuthData();
        final String rootUrl = Service.getRootUrl(storageDataText);
        // The create response is discarded, so success is only the absence of an exception.
        final WebDavCreateFolderRequest request = new WebDavCreateFolderRequest(storageDataText, auth, rootUrl, path);
        try {
            final WebDavHttpClient client = new WebDavHttpClient(request);
            client.execute();
        } catch (CloudProviderException exception) {
            throw CloudProviderStorageException.create(exception, Action.CREATING_FOLDER, exception);
        }
    }

    public static WebDavFolder get(final WebDavStorageDataText storageDataText, final String path) throws CloudProviderStorageException {
        final WebDavAuth auth = getAuthData();
        final String rootUrl = Service.getRootUrl(storageDataText);
        final WebDavGetFolderRequest request = new WebDavGetFolderRequest(storageDataText, auth, rootUrl, path);
        try {
            final WebDavHttpClient client = new WebDavHttpClient(request);
            final WebDavCollection collection = (WebDavCollection) client.execute();
            // Only the first entry of the collection is turned into the folder. A null collection
            // yields null, the same result as a 404.
            return collection != null ? WebDavFolder.create(collection.get(0)) : null;
        } catch (CloudProviderRequestException exception) {
            // Only status 404 means "not found". Any other request status, such as 401 or 500, is
            // wrapped and thrown with GETTING_FOLDER.
            if (exception.getStatusCode() == 404) {
                // Folder doesn't exist.
                return null;
            }
            throw CloudProviderStorageException.create(exception, Action.GETTING_FOLDER, exception);
        } catch (CloudProviderException exception) {
            // Other client failures get the same action as a non-404 status, so callers cannot
            // tell the two apart by action.
            throw CloudProviderStorageException.create(exception, Action.GETTING_FOLDER, exception);
        }
    }

    public static WebDavCollection getItems(final WebDavStorageDataText storageDataText, final String path) throws CloudProviderStorageException {
        final WebDavAuth auth = getAuthData();
        final String rootUrl = Service.getRootUrl(storageDataText);
        // Returns the listing as the client produced it, with no 404 handling, so a missing folder
        // throws here instead of returning null. Failures are tagged GETTING_FOLDERS, plural,
        // unlike get.
        final WebDavListFolderRequest request = new WebDavListFolderRequest(storageDataText, auth, rootUrl, path);
        try {
            final WebDavHttpClient client = new WebDavHttpClient(request);
            return (WebDavCollection) client.execute();
        } catch (CloudProviderException exception) {
            throw CloudProviderStorageException.create(exception, Action.GETTING_FOLDERS, exception);
        }
    }

    /**
     * Returns nothing: if execute completes, the folder counts as reachable, and any
     * CloudProviderException is rethrown with GETTING_FOLDER.
     */
    public static void isRootFolderAccessible(final WebDavStorageDataText storageDataText) throws CloudProviderStorageException {
        final WebDavAuth auth = getAuthData();
        // Uses getAccessibleRootFolderUrl rather than getRootUrl, so the probe targets the
        // authentication check path when one is set and falls back to the root URL otherwise.
        final String rootUrl = Service.getAccessibleRootFolderUrl(storageDataText);
        final WebDavRootFolderAccessibleRequest request = new WebDavRootFolderAccessibleRequest(storageDataText, auth, rootUrl);
        try {
            final WebDavHttpClient client = new WebDavHttpClient(request);
            client.execute();
        } catch (CloudProviderException exception) {
            throw CloudProviderStorageException.create(exception, Action.GETTING_FOLDER, exception);
        }
    }
}
