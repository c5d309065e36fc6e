/*
 * Updates SharePoint item metadata for a file using three requests in a fixed order. It fetches a
 * form digest value, then the file's id, property names and item category, and finally posts the
 * metadata. Both lookups must succeed before the update is built, because the digest and the id go
 * into it. The caller's map is trimmed in place to the file's known properties plus __metadata,
 * and a missing descriptor type is filled from the item category. Any CloudProviderException along
 * the chain becomes a CloudProviderStorageException tagged UPLOADING_METADATA.
 */
package com.fentatix.cloudprovider.provider.webdav.client.service;

import com.fentatix.cloudprovider.exception.Action;
import com.fentatix.cloudprovider.exception.CloudProviderStorageException;
import com.fentatix.cloudprovider.exception.unchecked.CloudProviderException;
import com.fentatix.cloudprovider.provider.webdav.client.http.WebDavHttpClient;
import com.fentatix.cloudprovider.provider.webdav.client.request.sharepoint_metadata.SharePointGetFileIdRequest;
import com.fentatix.cloudprovider.provider.webdav.client.request.sharepoint_metadata.SharePointMetadataFormDigestValueRequest;
import com.fentatix.cloudprovider.provider.webdav.client.request.sharepoint_metadata.SharePointUpdateMetadataRequest;
import com.fentatix.cloudprovider.provider.webdav.client.request.sharepoint_metadata.SharepointMetadata;
import com.fentatix.cloudprovider.provider.webdav.client.response.model.sharepoint_metadata.SharePointContextInfo;
import com.fentatix.cloudprovider.provider.webdav.client.response.model.sharepoint_metadata.SharePointFileId;
import com.fentatix.cloudprovider.provider.webdav.client.security.WebDavAuth;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;

import java.util.Iterator;
import java.util.Map;

public class MetadataService extends Service {

    public static void send(final WebDavStorageDataText storageDataText,
                            final String path,
                            final SharepointMetadata<String, Object> data) throws CloudProviderStorageException {
        final WebDavAuth auth = getAuthData();
        final String rootUrl = Service.getRootUrl(storageDataText);
        try {
            // Both helpers let the unchecked exception escape, so a failed digest or id lookup
            // also lands in the catch below and is reported as a metadata upload failure.
            final String formDigestValue = getFormDigestValue(storageDataText, path);
            final SharePointFileId fileId = getFileId(storageDataText, path);

            // Keep only the properties known for the file, plus the metadata descriptor.
            final Iterator<Map.Entry<String, Object>> iterator = data.entrySet().iterator();
            while (iterator.hasNext()) {
                final Map.Entry<String, Object> entry = iterator.next();

                // For example, with property names Title and Author, the entries Title, Size and
                // __metadata keep Title and __metadata and drop Size.
                if (!fileId.getPropertyNames().contains(entry.getKey())
                        && !entry.getKey().equals("__metadata")) {
                    iterator.remove();
                }
            }

            // The caller must supply a MetadataObject under __metadata. The loop above always
            // keeps that key, and both the cast and getType depend on it being present.
            final SharepointMetadata.MetadataObject metadataObject = (SharepointMetadata.MetadataObject) data.get("__metadata");
            // A type set by the caller is kept, and only a null type is replaced by the item
            // category from the file-id response.
            if (metadataObject.getType() == null) {
                metadataObject.setType(fileId.getItemCategory());
            }

            // The update carries the id and digest fetched above together with the trimmed map, so
            // it cannot be built before both lookups return.
            final SharePointUpdateMetadataRequest request = new SharePointUpdateMetadataRequest(storageDataText,
                    auth,
                    rootUrl,
                    path,
                    fileId.getId(),
                    formDigestValue,
                    data);
            final WebDavHttpClient client = new WebDavHttpClient(request);
            client.execute();
        } catch (CloudProviderException exception) {
            throw CloudProviderStorageException.create(exception, Action.UPLOADING_METADATA, exception);
        }
    }

    /**
     * Fetches its own auth and root URL from Service rather than receiving them from send. It
     * returns only the form digest value from the context-info response, and the cast requires
     * that response type.
     */
    private static String getFormDigestValue(final WebDavStorageDataText storageDataText,
                                             final String path) throws CloudProviderException {
        final WebDavAuth auth = MetadataService.getAuthData();
        final String rootUrl = Service.getRootUrl(storageDataText);
        final SharePointMetadataFormDigestValueRequest request = new SharePointMetadataFormDigestValueRequest(storageDataText, auth, rootUrl, path);
        final WebDavHttpClient client = new WebDavHttpClient(request);
        return ((SharePointContextInfo) client.execute()).getFormDigestValue();
    }

    /**
     * Returns the whole SharePointFileId, because send uses its id, its property names for
     * filtering, and its item category as the default type.
     */
    private static SharePointFileId getFileId(final WebDavStorageDataText storageDataText,
                                              final String path) throws CloudProviderException {
        final WebDavAuth auth = MetadataService.getAuthData();
        final String rootUrl = Service.getRootUrl(storageDataText);
        final SharePointGetFileIdRequest request = new SharePointGetFileIdRequest(storageDataText, auth, rootUrl, path);
        final WebDavHttpClient client = new WebDavHttpClient(request);
        return (SharePointFileId) client.execute();
    }
}
