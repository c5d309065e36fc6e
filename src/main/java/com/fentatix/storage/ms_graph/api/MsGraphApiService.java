/*
 * Declares Microsoft Graph storage requests as a Retrofit interface: each method becomes one HTTP
 * call on a path relative to the client's base URL, with @Path arguments filled into the template.
 * Each method returns a Call, so no request is sent until the caller runs execute() or enqueue().
 * Some responses stay raw JsonObject trees, while others are parsed into the client model classes.
 */
package com.fentatix.storage.ms_graph.api;

import com.fentatix.storage.ms_graph.client.model.DriveCollection;
import com.fentatix.storage.ms_graph.client.model.DriveItem;
import com.fentatix.storage.ms_graph.client.model.DriveItemList;
import com.fentatix.storage.ms_graph.client.model.DriveList;
import com.fentatix.storage.ms_graph.client.model.FolderCreateRequest;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface MsGraphApiService {
    @GET("drives/me")
    Call<JsonObject> getUserPersonalDrive();

    @GET("sites/root")
    Call<JsonObject> getDefaultSharepointHostName();

    @GET("organization")
    Call<JsonObject> getSharepointOrganizationName();

    @GET("sites/{relativePath}")
    Call<JsonObject> getSiteId(@Path("relativePath") String relativePath);

    @GET("sites/{siteId}/drive")
    Call<JsonObject> getSiteRootDrive(@Path("siteId") String siteId);

    @GET("sites/{siteId}/drives")
    Call<DriveCollection> getSiteDrives(@Path("siteId") String siteId);

    /**
     * Each entry in parameters is appended to the request as one query parameter.
     */
    @GET("drives/{driveId}/list")
    Call<DriveList> getDriveList(@Path("driveId") String driveId,
                                 @QueryMap Map<String, String> parameters);

    @GET("drives/{driveId}/items/{driveItemId}/listitem")
    Call<DriveItemList> getDriveListItem(@Path("driveId") String driveId,
                                         @Path("driveItemId") String driveItemId);

    @GET("drives/{driveId}/items/{itemId}")
    Call<DriveItem> getItem(@Path("driveId") String driveId, @Path("itemId") String itemId);

    /**
     * The map is serialized by the configured converter into the PATCH body, with one entry per
     * list item field to change.
     */
    @PATCH("sites/{siteId}/lists/{listId}/items/{itemId}/fields")
    Call<JsonObject> updateListItem(@Path("siteId") String siteId, @Path("listId") String listId,
                                    @Path("itemId") String itemId,
                                    @Body HashMap<String, Object> fields);

    /**
     * The colon after root makes Graph resolve filePath beneath the drive root instead of by item
     * id.
     */
    @GET("drives/{driveId}/root:{filePath}")
    Call<JsonObject> getDriveItemIdFromRelativePath(@Path("driveId") String driveId,
                                                    @Path("filePath") String filePath);

    /**
     * Void means any response body is discarded, so success shows only in the HTTP status.
     */
    @DELETE("drives/{driveId}/items/{itemId}")
    Call<Void> deleteItem(@Path("driveId") String driveId,
                          @Path("itemId") String itemId);

    @POST("drives/{driveId}/items/{parentId}/children")
    Call<JsonObject> createFolder(@Path("driveId") String driveId,
                                  @Path("parentId") String parentId,
                                  @Body FolderCreateRequest body);

    @PUT
    Call<JsonObject> uploadFile(@Url String relativeUrl,  @Body RequestBody requestBody);

    /**
     * Returns the undecoded stream, so the caller must close the ResponseBody after reading it.
     */
    @GET
    Call<ResponseBody> downloadFile(@Url String relativeUrl);
}
