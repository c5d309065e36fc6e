/*
 * Adapts the generic cloud provider interface to Microsoft Graph. String paths and cloud ids are
 * parsed into FilingPath and CloudId values, MsGraphClient makes the requests, and failures become
 * CloudProviderStorageException. The incoming token callback is wrapped in
 * MsGraphCloudProviderTokenCallback, and the same wrapper is handed to the client, so the adapter
 * and every request follow the same company-token-or-MSAL choice. IOException maps to
 * NETWORK_IO_ERROR, parse failures map to INVALID_CONFIGURATION, and HTTP failures go through
 * createCloudProviderException. The delete methods log errors instead of throwing them.
 */
package com.fentatix.storage.ms_graph;

import com.fentatix.cloudprovider.CloudProviderAdapter;
import com.fentatix.cloudprovider.auth.CloudProviderToken;
import com.fentatix.cloudprovider.auth.OAuthToken;
import com.fentatix.cloudprovider.cache.CacheDatabase;
import com.fentatix.cloudprovider.common.CloudProviderMetadataConfig;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.cloudprovider.common.callback.CloudProviderTokenCallback;
import com.fentatix.cloudprovider.common.callback.EnvironmentCallback;
import com.fentatix.cloudprovider.common.callback.TransferProgress;
import com.fentatix.cloudprovider.dto.CloudProviderFile;
import com.fentatix.cloudprovider.dto.CloudProviderFolder;
import com.fentatix.cloudprovider.exception.Action;
import com.fentatix.cloudprovider.exception.CloudProviderStorageException;
import com.fentatix.cloudprovider.exception.ExceptionReason;
import com.fentatix.cloudprovider.logging.CloudProviderLogging;
import com.fentatix.cloudprovider.metadata.CloudProviderMetadata;
import com.fentatix.cloudprovider.provider.webdav.client.request.sharepoint_metadata.SharepointMetadata;
import com.fentatix.common.domain.json.entity.ms_graph_storage_data_text.MsGraphStorageDataText;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.network.exception.RetrofitResponseException;
import com.fentatix.storage.ms_graph.client.InvalidFilingPathException;
import com.fentatix.storage.ms_graph.client.MsGraphClient;
import com.fentatix.storage.ms_graph.client.model.DriveColumn;
import com.fentatix.storage.ms_graph.client.model.DriveItemList;
import com.fentatix.storage.ms_graph.client.model.DriveList;
import com.fentatix.storage.ms_graph.client.util.CloudId;
import com.fentatix.storage.ms_graph.client.util.FilingPath;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class MsGraphCloudStorageProvider implements CloudProviderAdapter {
    private CacheDatabase cache;

    private CloudProviderTokenCallback tokenCallback;
    private EnvironmentCallback environmentCallback;

    private CloudProviderLogging log;
    private MsGraphClient client;

    public MsGraphCloudStorageProvider(CloudProviderLogging log,
                                       CacheDatabase cache,
                                       CloudProviderTokenCallback tokenCallback,
                                       EnvironmentCallback environmentCallback) {
        this.log = log;
        this.cache = cache;
        // The wrapper replaces the caller's callback in this field, so logout, isAuthenticated and
        // uploadMetadata all see its mode-dependent behaviour. The client is created after this
        // assignment so that it receives the wrapper too.
        this.tokenCallback = new MsGraphCloudProviderTokenCallback(tokenCallback, log);
        this.environmentCallback = environmentCallback;
        this.client = new MsGraphClient(this.tokenCallback);
    }

    @Override
    public void logout() {
        // Only company-mode tokens are removed here. The MSAL token cached inside the wrapper is
        // not cleared by logout.
        if (tokenCallback.useCompanyToken()) {
            tokenCallback.removeToken();
        }
    }

    @Override
    public CloudProviderFolder getFolder(CloudProviderFolder filingPath, boolean createIfNotExist) throws CloudProviderStorageException {
        FilingPath path;

        try {
            path = FilingPath.parseFolderPath(filingPath.getPath());
        } catch (InvalidFilingPathException e) {
            throw new CloudProviderStorageException(ExceptionReason.INVALID_CONFIGURATION, Action.CREATING_FOLDER, e);
        }

        try {
            return client.getFolder(path, createIfNotExist);
        } catch (IOException e) {
            throw new CloudProviderStorageException(ExceptionReason.NETWORK_IO_ERROR, Action.CREATING_FOLDER, e);
        } catch (RetrofitResponseException e) {
            throw createCloudProviderException(e, Action.CREATING_FOLDER);
        }
    }

    @Override
    public boolean uploadMetadata(CloudProviderMetadata metadata) throws CloudProviderStorageException {
        CloudProviderMetadataConfig cloudProviderMetadataConfig = tokenCallback.getCloudProviderMetadataConfig();
        if (metadata.getCloudId() == null || cloudProviderMetadataConfig == null) {
            return true;
        }

        CloudId cloudId;
        try {
            cloudId = CloudId.parse(metadata.getCloudId());
        } catch (ParseException e) {
            throw new CloudProviderStorageException(ExceptionReason.INVALID_CONFIGURATION, Action.UPLOADING_METADATA, e);
        }

        // The drive id half of the parsed cloud id is passed as the site id to getDriveList, and
        // the item id selects the file's entry in getDriveItemList.
        String siteId = cloudId.getDriveId();
        String fileId = cloudId.getItemId();

        DriveList metadataSharepoint;
        try {
            metadataSharepoint = client.getDriveList(siteId);
        } catch (IOException e) {
            throw new CloudProviderStorageException(ExceptionReason.NETWORK_IO_ERROR, Action.UPLOADING_METADATA, e);
        } catch (RetrofitResponseException e) {
            throw createCloudProviderException(e, Action.UPLOADING_METADATA);
        }

        DriveItemList metadataDriveItems;
        try {
            metadataDriveItems = client.getDriveItemList(siteId, fileId);
        } catch (IOException e) {
            throw new CloudProviderStorageException(ExceptionReason.NETWORK_IO_ERROR, Action.UPLOADING_METADATA, e);
        } catch (RetrofitResponseException e) {
            throw createCloudProviderException(e, Action.UPLOADING_METADATA);
        }

        // Only writable columns can receive metadata
        List<String> availableMetadata = new ArrayList<>();
        for (DriveColumn driveColumn : metadataSharepoint.getColumns()) {
            if (!driveColumn.isReadOnly()) {
                availableMetadata.add(driveColumn.getName());
            }
        }

        // The builder gets the names of the writable columns collected above, together with the
        // stored metadata config.
        SharepointMetadata sharepointMetadata = SharepointMetadata.SharePointMetadataBuilder.build(metadata, tokenCallback.getCloudProviderMetadataConfig(), availableMetadata, true);

        try {
            // The update is addressed by the parent site id and list id from the drive list
            // response and the id from the drive item list response, not by the ids parsed from
            // the cloud id.
            client.updateItemMetadata(metadataSharepoint.getParent().getSiteId(), metadataSharepoint.getId(), metadataDriveItems.getId(), sharepointMetadata);
        } catch (IOException e) {
            throw new CloudProviderStorageException(ExceptionReason.NETWORK_IO_ERROR, Action.UPLOADING_METADATA, e);
        } catch (RetrofitResponseException e) {
            throw createCloudProviderException(e, Action.UPLOADING_METADATA);
        }

        return true;
    }

    @Override
    public CloudProviderFile download(String filePath, File destination, TransferProgress callback) throws CloudProviderStorageException {
        FilingPath path;

        try {
            path = FilingPath.parse(filePath);
        } catch (InvalidFilingPathException e) {
            throw new CloudProviderStorageException(ExceptionReason.INVALID_CONFIGURATION, Action.GETTING_FILE, e);
        }

        try {
            CloudProviderFile cloudProviderFile = client.getFile(path);
            if (cloudProviderFile == null) {
                throw new CloudProviderStorageException(ExceptionReason.API_ERROR, Action.GETTING_FILE, null);
            }
            return client.download(cloudProviderFile, destination, callback);
        } catch (IOException e) {
            throw new CloudProviderStorageException(ExceptionReason.NETWORK_IO_ERROR, Action.GETTING_FILE, e);
        } catch (RetrofitResponseException e) {
            throw createCloudProviderException(e, Action.GETTING_FILE);
        }
    }

    @Override
    public CloudProviderFile downloadByCloudId(String cloudId, String filename, File destination, TransferProgress callback) throws CloudProviderStorageException {
        // Skips the lookup by building a CloudProviderFile directly from the given name and cloud
        // id, so the id is not checked before the download request.
        CloudProviderFile cloudProviderFile = new CloudProviderFile(filename, cloudId);
        try {
            return client.download(cloudProviderFile, destination, callback);
        } catch (IOException e) {
            throw new CloudProviderStorageException(ExceptionReason.NETWORK_IO_ERROR, Action.GETTING_FILE, e);
        } catch (RetrofitResponseException e) {
            throw createCloudProviderException(e, Action.GETTING_FILE);
        }
    }

    @Override
    public boolean isAuthenticated(boolean withCompanyToken, String companyName) {
        if (!isStorageDataExist()) {
            return false;
        }

        if (withCompanyToken && tokenCallback.useCompanyToken() && !isTokenExist(tokenCallback.getToken(OAuthToken.class))) {
            return false;
        }

        return true;
    }

    private boolean isStorageDataExist() {
        // Storage data counts only when it is an MsGraphStorageDataText whose isValid returns
        // true. Data of any other type gives false.
        return tokenCallback.getStorageDataText() != null && tokenCallback.getStorageDataText() instanceof MsGraphStorageDataText && ((MsGraphStorageDataText) tokenCallback.getStorageDataText()).isValid();
    }

    private boolean isTokenExist(CloudProviderToken token) {
        // A token object whose access token string is empty counts as missing.
        return token != null && !StringUtils.isEmpty(token.getAccessToken());
    }

    @Override
    public CloudProviderFile getFile(String filePath) throws CloudProviderStorageException {
        FilingPath path;

        try {
            path = FilingPath.parse(filePath);
        } catch (InvalidFilingPathException e) {
            throw new CloudProviderStorageException(ExceptionReason.INVALID_CONFIGURATION, Action.GETTING_FILE, e);
        }

        try {
            return client.getFile(path);
        } catch (IOException e) {
            throw new CloudProviderStorageException(ExceptionReason.NETWORK_IO_ERROR, Action.GETTING_FILE, e);
        } catch (RetrofitResponseException e) {
            throw createCloudProviderException(e, Action.GETTING_FILE);
        }
    }

    @Override
    public CloudProviderFile upload(File source, CloudProviderFolder filingPath, String filename, TransferProgress callback, CloudProviderMetadata metadata) throws CloudProviderStorageException {
        // Path and cloud id parsing happen inside the client here, so InvalidFilingPathException
        // and ParseException come from the upload call and both map to INVALID_CONFIGURATION.
        try {
            return client.upload(filingPath, filename, source, callback, metadata);
        } catch (IOException e) {
            throw new CloudProviderStorageException(ExceptionReason.NETWORK_IO_ERROR, Action.UPLOADING_FILE, e);
        } catch (ParseException | InvalidFilingPathException e) {
            throw new CloudProviderStorageException(ExceptionReason.INVALID_CONFIGURATION, Action.UPLOADING_FILE, e);
        } catch (RetrofitResponseException e) {
            throw createCloudProviderException(e, Action.UPLOADING_FILE);
        }
    }

    @Override
    public boolean moveFile(CloudProviderFile fileToMove, CloudProviderFolder folder, String filename) {
        return false;
    }

    @Override
    public void setAccessToken(CloudProviderToken accessToken) {

    }

    @Override
    public void delete(CloudProviderFolder filingPath, String filename) {
        FilingPath path;

        try {
            path = FilingPath.parseFolderPath(filingPath.getPath());
            path.setFilename(filename);
        } catch (InvalidFilingPathException e) {
            L.log(AppPart.MS_GRAPH, LogLevel.ERROR, MsGraphCloudStorageProvider.class, "delete()", e.getMessage());
            return;
        }

        try {
            CloudProviderFile file = client.getFile(path);
            if (file != null) {
                deleteByCloudId(file.getCloudId());
            }
        } catch (IOException | RetrofitResponseException e) {
            L.log(AppPart.MS_GRAPH, LogLevel.ERROR, MsGraphCloudStorageProvider.class, "delete()", e.getMessage());
        }
    }

    @Override
    public void deleteByCloudId(String cloudId) {
        CloudId fileId;
        try {
            fileId = CloudId.parse(cloudId);
        } catch (ParseException e) {
            L.log(AppPart.MS_GRAPH, LogLevel.ERROR, MsGraphCloudStorageProvider.class, "deleteByCloudId()", e.getMessage());
            return;
        }

        try {
            client.deleteFile(fileId);
        } catch (IOException | RetrofitResponseException e) {
            L.log(AppPart.MS_GRAPH, LogLevel.ERROR, MsGraphCloudStorageProvider.class, "deleteByCloudId()", e.getMessage());
        }
    }

    @Override
    public boolean renameFile(CloudProviderFile fileToMove, String newFileName) {
        return false;
    }

    @Override
    public boolean verifyAccess() {
        return true;
    }

    private CloudProviderStorageException createCloudProviderException(RetrofitResponseException e, Action action) {
        // Only HTTP 401 is treated as an authentication failure. Every other status, for example
        // 403 or 404, becomes API_ERROR.
        if (e.getResponseCode() == 401) {
            return new CloudProviderStorageException(ExceptionReason.AUTH_FAILURE, action, e);
        }

        return new CloudProviderStorageException(ExceptionReason.API_ERROR, action, e);
    }
}
