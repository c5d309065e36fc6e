package com.fentatix.storage.ms_graph;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fentatix.storage.ms_graph.api.MsGraphApiService;
import com.fentatix.storage.ms_graph.client.model.DriveItem;
import com.fentatix.storage.ms_graph.client.model.FolderCreateRequest;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import org.junit.BeforeClass;
import org.junit.Test;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import stub.cloud.CloudServer;

/**
 * The app's MsGraphApiService, built as MsGraphClient builds it (base URL https://graph.microsoft.com/v1.0/,
 * a Bearer access token on every call), against the Graph replacement (stubs/cloud), reached through
 * the test JVM's hosts file and trust store (pom.xml, cloud.jvm).
 */
public class MsGraphReplacementTest {

    private static CloudServer.Running cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudServer.shared();
    }

    /** What MSAL hands the app: a JWT for Graph, here unsigned as the MSAL stand-in makes it. */
    private static String accessToken(long expiresAt) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        return b64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(("{\"aud\":\"https://graph.microsoft.com\",\"exp\":" + expiresAt + "}").getBytes(StandardCharsets.UTF_8)) + ".";
    }

    private static MsGraphApiService api(String token) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer " + token).build()))
                .build();
        return new Retrofit.Builder().baseUrl("https://graph.microsoft.com/v1.0/").client(client)
                .addConverterFactory(GsonConverterFactory.create()).build().create(MsGraphApiService.class);
    }

    @Test
    public void folderFromPathUploadAndDownload() throws Exception {
        MsGraphApiService api = api(accessToken(System.currentTimeMillis() / 1000 + 3600));
        String driveId = api.getUserPersonalDrive().execute().body().get("id").getAsString();
        String project = "Riverside Tower " + System.nanoTime();
        assertEquals(404, api.getDriveItemIdFromRelativePath(driveId, "/" + project + "/2026").execute().code());

        // as MsGraphClient.createPath does: each missing folder under the nearest existing one
        String folderId = api.createFolder(driveId, "root", FolderCreateRequest.forName(project)).execute().body().get("id").getAsString();
        folderId = api.createFolder(driveId, folderId, FolderCreateRequest.forName("2026")).execute().body().get("id").getAsString();
        assertEquals(409, api.createFolder(driveId, "root", FolderCreateRequest.forName(project)).execute().code());

        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        Response<JsonObject> uploaded = api.uploadFile("drives/" + driveId + "/items/" + folderId + ":/site%20photo.jpg:/content",
                RequestBody.create(MediaType.parse("image/jpeg"), photo)).execute();
        assertTrue(uploaded.isSuccessful());
        Path stored = cloud.files("graph/me").resolve(project + "/2026/site photo.jpg");
        assertArrayEquals(photo, Files.readAllBytes(stored));

        String fileId = api.getDriveItemIdFromRelativePath(driveId, "/" + project + "/2026/site photo.jpg").execute().body().get("id").getAsString();
        assertEquals(uploaded.body().get("id").getAsString(), fileId);
        DriveItem item = api.getItem(driveId, fileId).execute().body();
        assertArrayEquals(photo, api.downloadFile(item.getDownloadUrl()).execute().body().bytes());
    }

    @Test
    public void expiredTokenIsRefused() throws Exception {
        assertEquals(401, api(accessToken(System.currentTimeMillis() / 1000 - 60)).getUserPersonalDrive().execute().code());
    }
}
