/*
 * Wraps Microsoft Graph REST calls made through Retrofit to file documents into SharePoint site
 * drives or the signed-in user's OneDrive. It resolves a filing path to a drive id, finds or
 * creates the folder chain under it, and then uploads, downloads or deletes items, or updates list
 * item fields. Site ids and drive ids are kept in per-instance HashMap caches, so repeated calls
 * on one client skip those lookups. Each request runs synchronously with execute() and blocks the
 * calling thread. Unsuccessful responses become RetrofitResponseException, except a 404 during
 * folder lookup. Items are addressed by a CloudId made of a drive id and an item id, which is
 * stored as a string in the CloudProvider DTOs.
 */
package com.fentatix.storage.ms_graph.client;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.fentatix.cloudprovider.common.FilePathHelper;
import com.fentatix.cloudprovider.common.callback.CloudProviderTokenCallback;
import com.fentatix.cloudprovider.common.callback.TransferProgress;
import com.fentatix.cloudprovider.dto.CloudProviderFile;
import com.fentatix.cloudprovider.dto.CloudProviderFolder;
import com.fentatix.cloudprovider.metadata.CloudProviderMetadata;
import com.fentatix.common.domain.json.entity.ms_graph_storage_data_text.MsGraphStorageDataText;
import com.fentatix.common.network.exception.RetrofitResponseException;
import com.fentatix.storage.ms_graph.api.AuthenticationInterceptor;
import com.fentatix.storage.ms_graph.api.MsGraphApiService;
import com.fentatix.storage.ms_graph.client.model.Drive;
import com.fentatix.storage.ms_graph.client.model.DriveCollection;
import com.fentatix.storage.ms_graph.client.model.DriveItem;
import com.fentatix.storage.ms_graph.client.model.DriveItemList;
import com.fentatix.storage.ms_graph.client.model.DriveList;
import com.fentatix.storage.ms_graph.client.model.FolderCreateRequest;
import com.fentatix.storage.ms_graph.client.util.CloudId;
import com.fentatix.storage.ms_graph.client.util.FilingPath;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MsGraphClient {

    /**
     * Maps a tenant domain plus a site relative path to a site id, using keys of the form
     * "domain:path". Entries live as long as the client and are never evicted.
     */
    private static class SiteIdCache {

        private Map<String, String> cache = new HashMap<>();

        protected String getCachedId(String tenantDomain, String siteRelativeUrl) {
            return cache.get(createCacheKey(tenantDomain, siteRelativeUrl));
        }

        protected void addCacheId(String tenantDomain, String siteRelativeUrl, String id) {
            cache.put(createCacheKey(tenantDomain, siteRelativeUrl), id);
        }

        private String createCacheKey(String tenantDomain, String siteRelativeUrl) {
            return tenantDomain + ":" + siteRelativeUrl;
        }
    }

    /**
     * Uses the same key scheme as SiteIdCache, but callers pass a site id and a drive name, or ""
     * and "me" for the personal drive, which gives the key ":me".
     */
    private static class DriveIdCache {

        private Map<String, String> cache = new HashMap<>();

        protected String getCachedId(String tenantDomain, String siteRelativeUrl) {
            return cache.get(createCacheKey(tenantDomain, siteRelativeUrl));
        }

        protected void addCacheId(String tenantDomain, String siteRelativeUrl, String id) {
            cache.put(createCacheKey(tenantDomain, siteRelativeUrl), id);
        }

        private String createCacheKey(String tenantDomain, String siteRelativeUrl) {
            return tenantDomain + ":" + siteRelativeUrl;
        }
    }

    /**
     * Holds DriveListInfo values keyed by a cloud id string.
     */
    private static class DriveListInfoCache {

        private Map<String, DriveListInfo> cache = new HashMap<>();

        private DriveListInfo getCachedListInfo(String cloudId) {
            return cache.get(cloudId);
        }

        private void addCachedListInfo(String cloudId, DriveListInfo listInfo) {
            cache.put(cloudId, listInfo);
        }
    }

    /**
     * Non-static inner class that bundles a list id, the id of the site it belongs to, and a list
     * of field names.
     */
    private class DriveListInfo {

        private String listId;
        private String siteId;
        private List<String> fields;

        public DriveListInfo(String listId, String siteId, List<String> fields) {
            this.listId = listId;
            this.siteId = siteId;
            this.fields = fields;
        }

        public String getListId() {
            return listId;
        }

        public String getSiteId() {
            return siteId;
        }

        public List<String> getFields() {
            return fields;
        }
    }

    /**
     * Supplies the tenant data read in the constructor, and is also handed to the
     * AuthenticationInterceptor on the HTTP client.
     */
    private final CloudProviderTokenCallback tokenCallback;
    private MsGraphApiService apiService;
    /**
     * Retrofit resolves relative endpoint paths against this URL, and it requires a base URL that
     * ends in "/".
     */
    private String baseUrl = "https://graph.microsoft.com/v1.0/";
    private String urlSites = "sites/";
    /**
     * Prefix for the relative upload path built in uploadFile.
     */
    private String urlDrives = "drives/";
    private SiteIdCache siteIdCache = new SiteIdCache();
    private DriveIdCache driveIdCache = new DriveIdCache();
    private DriveListInfoCache driveListInfoCache = new DriveListInfoCache();
    /**
     * Read once at construction; it forms site lookup URLs and is the first part of the site cache
     * key.
     */
    private String tenantDomain;
    private String tenantId;

    public MsGraphClient(CloudProviderTokenCallback tokenCallback) {
        this.tokenCallback = tokenCallback;
        // getStorageDataText must return an MsGraphStorageDataText, or this cast throws
        // ClassCastException.
        this.tenantDomain = ((MsGraphStorageDataText) tokenCallback.getStorageDataText()).getTenantDomain();
        this.tenantId = ((MsGraphStorageDataText) tokenCallback.getStorageDataText()).getTenantId();
        OkHttpClient okHttpClient = createOkHttpClient(tokenCallback);

        // The Gson converter turns response bodies into JsonObject or the model classes that the
        // service interface declares.
        apiService = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(MsGraphApiService.class);
    }

    private OkHttpClient createOkHttpClient(CloudProviderTokenCallback tokenCallback) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // OkHttp applies the read timeout to each individual read, not to a whole transfer, so
        // large downloads can still finish.
        builder.readTimeout(20, TimeUnit.SECONDS);
        builder.connectTimeout(20, TimeUnit.SECONDS);
        builder.addInterceptor(new AuthenticationInterceptor(tokenCallback));
        return builder.build();
    }

    public CloudProviderFolder getFolder(FilingPath filingPath, boolean createIfNotExisting)
            throws IOException, RetrofitResponseException {
        // The drive is resolved first, which may take a site lookup and a drive lookup, and only
        // then the folder id inside it.
        String driveId = getTargetDriveId(filingPath);
        String folderId = getOrCreateFolderPath(driveId, filingPath.getFolders(), createIfNotExisting);
        // Null means the folder was not found and creation was not requested.
        if (folderId == null) {
            return null;
        }
        CloudId cloudId = new CloudId(driveId, folderId);
        return new CloudProviderFolder(filingPath.toString(), cloudId.toString());
    }

    public CloudProviderFile getFile(FilingPath filingPath)
            throws IOException, RetrofitResponseException {
        String driveId = getTargetDriveId(filingPath);
        // For example, folders [A, B] and filename "x.pdf" give "/A/B/x.pdf".
        String relativePath = "/" + TextUtils.join("/", filingPath.getFolders())
                + "/" + filingPath.getFilename();
        Response<JsonObject> response = apiService.getDriveItemIdFromRelativePath(driveId, relativePath).execute();
        if (response.isSuccessful()) {
            JsonObject json = response.body();
            // Only the "id" field of the returned item JSON is read.
            String itemId = json.get("id").getAsString();
            CloudId cloudId = new CloudId(driveId, itemId);
            return new CloudProviderFile(filingPath.toString(), cloudId.toString());
        }
        // Any unsuccessful status, including 404, is thrown here rather than returned as null.
        throw RetrofitResponseException.fromResponse(response);
    }

    public CloudProviderFile upload(CloudProviderFolder parentFolder, String filename,
                                    File fileToUpload,
                                    TransferProgress transferProgress,
                                    CloudProviderMetadata metadata)
            throws IOException, ParseException, InvalidFilingPathException,
            RetrofitResponseException {

        String driveId;
        String folderId;
        CloudId cloudId;

        // A folder without a cloud id is resolved from its path, and any missing folders are
        // created. A folder that has a cloud id reuses its stored drive id and item id without any
        // lookup.
        if (parentFolder.getCloudId() == null) {
            FilingPath filingPath = FilingPath.parseFolderPath(parentFolder.getPath());
            driveId = getTargetDriveId(filingPath);
            folderId = getOrCreateFolderPath(driveId, filingPath.getFolders(), true);
            cloudId = new CloudId(driveId, folderId);
        } else {
            cloudId = CloudId.parse(parentFolder.getCloudId());
        }
        // The whole file is sent in one request; transferProgress and metadata are not passed on.
        Response<JsonObject> response = uploadFile(cloudId.getDriveId(), cloudId.getItemId(), filename, fileToUpload);
        if (response.isSuccessful()) {
            JsonObject body = response.body();
            String uploadedResourceId = body.get("id").getAsString();
            // The new item sits on the parent folder's drive, so the parent's drive id is reused.
            CloudId uploadedCloudId = new CloudId(cloudId.getDriveId(), uploadedResourceId);
            String path = constructCleanPath(parentFolder, filename);
            return new CloudProviderFile(path, uploadedCloudId.toString());
        }
        throw RetrofitResponseException.fromResponse(response);
    }

    /**
     * Takes two requests: item metadata for its download URL, then the content itself. Returns
     * EMPTY when the cloud id does not parse, and throws when either response is unsuccessful.
     */
    public CloudProviderFile download(CloudProviderFile cloudProviderFile,
                                      File targetFile,
                                      TransferProgress transferProgress)
            throws IOException, RetrofitResponseException {
        CloudId cloudId;
        try {
            cloudId = CloudId.parse(cloudProviderFile.getCloudId());
        } catch (ParseException e) {
            return CloudProviderFile.EMPTY;
        }
        // The first request fetches item metadata only, to obtain the download URL.
        Response<DriveItem> driveResponse = apiService.getItem(cloudId.getDriveId(), cloudId.getItemId()).execute();
        if (driveResponse.isSuccessful()) {
            String downloadUrl = driveResponse.body().getDownloadUrl();
            // The content request goes to the URL taken from the metadata, not to a drive or item
            // path.
            Response<ResponseBody> withContent = apiService.downloadFile(downloadUrl).execute();
            if (withContent.isSuccessful()) {
                writeResponseBodyToFile(withContent.body(), targetFile, transferProgress);
                // The input object is returned unchanged once its content has been written to
                // targetFile.
                return cloudProviderFile;
            } else {
                throw RetrofitResponseException.fromResponse(withContent);
            }

        }
        throw RetrofitResponseException.fromResponse(driveResponse);
    }

    /**
     * Returns true on success and throws on failure, so it never returns false.
     */
    public boolean deleteFile(CloudId cloudId) throws IOException, RetrofitResponseException {
        Response<Void> response = apiService.deleteItem(cloudId.getDriveId(), cloudId.getItemId()).execute();
        if (response.isSuccessful()) {
            return true;
        }
        throw RetrofitResponseException.fromResponse(response);
    }

    private Response<JsonObject> uploadFile(String driveId, String itemId, String filename, File fileToUpload)
            throws IOException {
        // Reserved characters are percent-encoded, e.g. "my photo.jpg" becomes "my%20photo.jpg".
        String urlEncodedFilename = Uri.encode(filename);
        String urlUpload = urlDrives + driveId + "/items/" + itemId + ":/" + urlEncodedFilename +
                ":/content";

        RequestBody fileRequestBody;
        // The extension is taken from the local file's path, not from the upload filename, so the
        // MIME type follows the local file.
        String extension = MimeTypeMap.getFileExtensionFromUrl(fileToUpload.getAbsolutePath());
        // A file with no extension, or with an extension MimeTypeMap does not know, is sent as
        // image/jpeg.
        if (extension != null && (extension.length() != 0)) {
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (mimeType == null) {
                mimeType = "image/jpeg";
            }
            // OkHttp reads the file from disk when the request body is written.
            fileRequestBody = RequestBody.create(MediaType.parse(mimeType), fileToUpload);
        } else {
            fileRequestBody = RequestBody.create(MediaType.parse("image/jpeg"), fileToUpload);
        }
        return apiService.uploadFile(urlUpload, fileRequestBody).execute();
    }


    public DriveList getDriveList(String siteId) throws IOException, RetrofitResponseException {
        Map<String, String> map = new HashMap<>();
        // OData expansion: each returned list includes its columns, with only their name and
        // readonly properties selected.
        map.put("$expand", "columns($select=name,readonly)");

        Response<DriveList> response = apiService.getDriveList(siteId, map).execute();
        if (response.isSuccessful()) {
            return response.body();
        }
        throw RetrofitResponseException.fromResponse(response);
    }

    public DriveItemList getDriveItemList(String listId, String fileId) throws IOException, RetrofitResponseException {

        // Only the list id and the file id are passed; no site id is involved.
        Response<DriveItemList> listItemListResponse =
                apiService.getDriveListItem(listId, fileId).execute();
        if (listItemListResponse.isSuccessful()) {
            return listItemListResponse.body();
        }
        throw RetrofitResponseException.fromResponse(listItemListResponse);
    }

    private String getUserPersonalDriveId() throws IOException, RetrofitResponseException {
        // The personal drive is cached under "" and "me", so one successful lookup serves the
        // client's lifetime.
        String driveId = driveIdCache.getCachedId("", "me");
        if (driveId != null) {
            return driveId;
        }
        Response<JsonObject> driveIdResponse = apiService.getUserPersonalDrive().execute();
        if (driveIdResponse.isSuccessful()) {
            String userDriveId = driveIdResponse.body().get("id").getAsString();
            driveIdCache.addCacheId("", "me", userDriveId);
            return userDriveId;
        }
        throw RetrofitResponseException.fromResponse(driveIdResponse);
    }

    /**
     * Returns the id of the folder at the given path. When creating, missing folders below the
     * nearest existing parent are created; otherwise null is returned if the folder does not exist.
     */
    private String getOrCreateFolderPath(String driveId, List<String> folders, boolean create)
            throws IOException, RetrofitResponseException {
        // Finds the deepest folder that already exists, then creates only the folders below it.
        if (create) {
            NearestParentResult nearestParentResult = getNearestParentAtPath(driveId, folders);
            String startId = nearestParentResult.getItemId();
            if (startId != null) {
                // The whole path already exists, so nothing is created.
                if (nearestParentResult.getPath().size() == folders.size()) {
                    return startId;
                } else {
                    // For example, with folders [A, B, C] where A and B exist, the nearest path
                    // has size 2 and only [C] is created under B's id.
                    return createPath(driveId, startId,
                            folders.subList(nearestParentResult.getPath().size(), folders.size()));
                }
            } else {
                // No ancestor exists, so the full chain is created under the drive's "root" alias.
                return createPath(driveId, "root", folders);
            }
        } else {
            // Lookup mode makes one request for the full path, for example "/A/B".
            String path = "/" + TextUtils.join("/", folders);
            Response<JsonObject> response = apiService.getDriveItemIdFromRelativePath(driveId, path).execute();
            if (response.isSuccessful()) {
                JsonObject json = response.body();
                String folderId = json.get("id").getAsString();
                return folderId;
            }
            if (response.code() == 404) {
                return null;
            }
            throw RetrofitResponseException.fromResponse(response);
        }
    }

    /**
     * Recursive: it makes one create request per folder, and each new folder's id becomes the
     * parent of the next. logicalPath must be non-empty, or get(0) throws
     * IndexOutOfBoundsException. If a request fails partway, the folders created so far remain and
     * the exception propagates.
     */
    private String createPath(String driveId, String startId, List<String> logicalPath)
            throws IOException, RetrofitResponseException {
        // Copying detaches the subList views below from the caller's list.
        List<String> path = new ArrayList<>(logicalPath);
        String currentPath = path.get(0);
        List<String> pathRemainder = path.subList(1, path.size());
        String newId = createFolder(driveId, startId, currentPath);
        if (pathRemainder.size() > 0) {
            return createPath(driveId, newId, pathRemainder);
        } else {
            return newId;
        }
    }

    private String createFolder(String driveId, String folderId, String folderName)
            throws IOException, RetrofitResponseException {
        FolderCreateRequest folderCreate = FolderCreateRequest.forName(folderName);
        Response<JsonObject> response = apiService.createFolder(driveId, folderId, folderCreate).execute();
        if (response.isSuccessful()) {
            JsonObject json = response.body();
            // Only the new folder's id is kept; the rest of the response is ignored.
            String newId = json.get("id").getAsString();
            return newId;
        }
        throw RetrofitResponseException.fromResponse(response);
    }

    /**
     * For example, [A, B] gives "/A/B" and an empty list gives "". TextUtils.join in
     * getOrCreateFolderPath gives "/" for an empty list instead.
     */
    private String getPathFromArray(List<String> path) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String pathPart : path) {
            stringBuilder.append("/");
            stringBuilder.append(pathPart);
        }
        return stringBuilder.toString();
    }

    /**
     * A null itemId means no prefix of the path exists; path is the prefix that does exist.
     */
    private static class NearestParentResult {
        private String itemId;
        private List<String> path;

        public NearestParentResult(String itemId, List<String> path) {
            this.itemId = itemId;
            this.path = path;
        }

        public String getItemId() {
            return itemId;
        }

        public List<String> getPath() {
            return path;
        }
    }

    /**
     * Walks upward from the full path, dropping the last folder after each 404, so it makes at
     * most folders.size() requests. For example, with [A, B, C] where only A exists: "/A/B/C" is
     * 404, "/A/B" is 404, and "/A" is found, giving (id of A, [A]).
     */
    private NearestParentResult getNearestParentAtPath(String driveId, List<String> folders)
            throws IOException, RetrofitResponseException {
        String path = getPathFromArray(folders);
        Response<JsonObject> response = apiService.getDriveItemIdFromRelativePath(driveId, path).execute();
        if (response.isSuccessful()) {
            JsonObject json = response.body();
            String itemId = json.get("id").getAsString();
            return new NearestParentResult(itemId, folders);
        }
        if (response.code() == 404) {
            if (folders.size() == 1) {
                // Even the first folder is missing, so the caller creates the path from the root.
                return new NearestParentResult(null, Collections.<String>emptyList());
            }
            // subList returns a view of the caller's list, and the returned path shares it.
            return getNearestParentAtPath(driveId, folders.subList(0, folders.size() - 1));
        }
        throw RetrofitResponseException.fromResponse(response);
    }

    private String getTargetDriveId(FilingPath filingPath) throws IOException, RetrofitResponseException {
        String driveId;
        // SharePoint needs a site lookup and then a drive lookup, both cached; any other target
        // needs only the personal drive.
        if (filingPath.getTarget().equals(MicrosoftGraphFilingTarget.Sharepoint)) {
            String siteId = getSiteId(filingPath.siteRelativePath());
            driveId = getDriveId(siteId, filingPath.getDriveName());
        } else {
            driveId = getUserPersonalDriveId();
        }
        return driveId;
    }

    private String getDriveId(String siteId, String driveName) throws IOException, RetrofitResponseException {
        // The drive cache is keyed by site id and drive name here.
        String cachedValue = driveIdCache.getCachedId(siteId, driveName);
        if (cachedValue != null) {
            return cachedValue;
        }

        // The name "root" selects the site's default drive through its own endpoint instead of
        // listing all drives.
        if (driveName.equals("root")) {
            Response<JsonObject> response = apiService.getSiteRootDrive(siteId).execute();
            if (response.isSuccessful()) {
                JsonObject json = response.body();
                String driveId = json.get("id").getAsString();
                driveIdCache.addCacheId(siteId, driveName, driveId);
                return driveId;
            }
            throw RetrofitResponseException.fromResponse(response);
        }

        // Lists all of the site's drives and matches the name exactly, case included.
        Response<DriveCollection> response = apiService.getSiteDrives(siteId).execute();
        if (!response.isSuccessful()) {
            throw RetrofitResponseException.fromResponse(response);
        }
        DriveCollection drives = response.body();
        for (Drive drive : drives.items) {
            if (driveName.equals(drive.name)) {
                driveIdCache.addCacheId(siteId, driveName, drive.id);
                return drive.id;
            }
        }
        // No match returns null and is not cached, so a later call lists the drives again.
        return null;
    }

    private String getSiteId(String siteRelativePath) throws IOException, RetrofitResponseException {
        String siteId = siteIdCache.getCachedId(tenantDomain, siteRelativePath);
        if (siteId != null) {
            return siteId;
        }
        String operationUrl;
        // "root" in any case selects the root site. Otherwise, tenantDomain "t.example.com" with
        // "sites/Team" gives "t.example.com:/sites/Team".
        if (!"root".equalsIgnoreCase(siteRelativePath)){
            operationUrl = tenantDomain + ":/" + siteRelativePath;

        } else{
            operationUrl = "root";
        }

        Response<JsonObject> response = apiService.getSiteId(operationUrl).execute();
        if (response.isSuccessful()) {
            JsonObject json = response.body();
            String newSiteId = json.get("id").getAsString();
            // Cached under the exact siteRelativePath given, so "Root" and "root" get separate
            // entries.
            siteIdCache.addCacheId(tenantDomain, siteRelativePath, newSiteId);
            return newSiteId;
        }
        throw RetrofitResponseException.fromResponse(response);
    }

    private void writeResponseBodyToFile(ResponseBody body, File destinationFile, TransferProgress transferProgress)
            throws IOException, RetrofitResponseException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        // OkHttp returns -1 when the length is unknown, and that value is passed to onProgress
        // unchanged.
        long contentLength = body.contentLength();
        try {
            // Progress is reported after each chunk of up to 4096 bytes, as a running total of
            // bytes.
            byte[] fileReader = new byte[4096];
            long fileSizeDownloaded = 0;
            inputStream = body.byteStream();
            // FileOutputStream replaces the contents of any existing file at this path.
            outputStream = new FileOutputStream(destinationFile);

            while (true) {
                int read = inputStream.read(fileReader);
                if (read == -1) {
                    break;
                }
                outputStream.write(fileReader, 0, read);
                fileSizeDownloaded += read;
                if (transferProgress != null) {
                    transferProgress.onProgress(fileSizeDownloaded, contentLength);
                }
            }
            outputStream.flush();
        } finally {
            // Both streams are closed even when a read or write throws, but a partially written
            // file stays on disk.
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

    // Metadata


    public void updateItemMetadata(String siteId, String listId, String listItemId, HashMap<String, Object> fields)
            throws IOException, RetrofitResponseException {
        // Sends the fields map as the update body; a successful response body is ignored.
        Response<JsonObject> response = apiService.updateListItem(siteId, listId, listItemId, fields).execute();
        if (!response.isSuccessful()) {
            throw RetrofitResponseException.fromResponse(response);
        }
    }

    /**
     * @param baseFolder Can be null.
     * @param filename   Usually a name of a file. If base folder is not provided it might be just a path (folders)
     * @return The path which can be used for operations with remote cloud storage.
     */
    private String constructCleanPath(CloudProviderFolder baseFolder, String filename) {
        String destinationPath;
        // With a folder, its path is normalized by two FilePathHelper calls and the filename is
        // appended directly. Without a folder, the filename is used as the whole path.
        if (baseFolder != null) {
            String baseFolderPath = baseFolder.getPath();
            baseFolderPath = FilePathHelper.removeAllLeadingAndTrailingBackslashes(baseFolderPath);
            baseFolderPath = FilePathHelper.addSlashAtTheEndOfFolderPath(baseFolderPath);
            destinationPath = baseFolderPath + filename;
        } else {
            destinationPath = filename;
        }
        return destinationPath;
    }
}
