/*
 * Runs the app's MsGraphClient against a Microsoft Graph replacement server: it creates folders
 * from filing paths, uploads, downloads, deletes, and is refused an expired token. Each test
 * builds its client through client(expiresAt), which packs an unsigned JWT and a tenant into a
 * token store that the client reads on every call. Folder names carry nanoTime, so runs sharing
 * one server never meet each other's files. Both failure tests pass only when their last call
 * throws RetrofitResponseException.
 */
package com.fentatix.storage.ms_graph;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fentatix.cloudprovider.CloudReplacements;
import com.fentatix.cloudprovider.auth.OAuthToken;
import com.fentatix.cloudprovider.dto.CloudProviderFile;
import com.fentatix.cloudprovider.dto.CloudProviderFolder;
import com.fentatix.common.domain.json.entity.ms_graph_storage_data_text.MsGraphStorageDataText;
import com.fentatix.common.network.exception.RetrofitResponseException;
import com.fentatix.storage.ms_graph.client.MsGraphClient;
import com.fentatix.storage.ms_graph.client.util.CloudId;
import com.fentatix.storage.ms_graph.client.util.FilingPath;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.stream.Stream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stub.cloud.CloudServer;

/**
 * The app's MsGraphClient (Retrofit MsGraphApiService, base URL https://graph.microsoft.com/v1.0/,
 * the access token from the token store on every call) against the Graph replacement (stubs/cloud),
 * reached through the test JVM's hosts file and trust store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MsGraphReplacementTest {

    /**
     * Shared running server; files("graph") is the root of what it stores.
     */
    private static CloudServer.Running cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudServer.shared();
    }

    /** What MSAL hands the app: a JWT for Graph, here unsigned as the MSAL stand-in makes it. */
    private static MsGraphClient client(long expiresAt) {
        // Both JWT parts are unpadded base64url; the header says alg none, the payload carries the
        // Graph audience and exp, and the trailing dot leaves the signature part empty.
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String jwt = b64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(("{\"aud\":\"https://graph.microsoft.com\",\"exp\":" + expiresAt + "}").getBytes(StandardCharsets.UTF_8)) + ".";
        // The tenant's domain and id are stored in the token store next to the token and the
        // account.
        MsGraphStorageDataText tenant = new MsGraphStorageDataText();
        tenant.setTenantDomain("acme.sharepoint.com");
        tenant.setTenantId("00000000-0000-0000-0000-00000000acme");
        // The expiry that matters is the exp in the payload: a past exp gets the call refused,
        // which is what expiredTokenIsRefused relies on.
        return new MsGraphClient(CloudReplacements.tokens(new OAuthToken(jwt, 3600, 0), "sso@acme.example", tenant));
    }

    @Test
    public void sharePointFolderFromPathUploadDownload() throws Exception {
        // exp is in seconds, one hour from now.
        MsGraphClient graph = client(System.currentTimeMillis() / 1000 + 3600);
        String project = "Riverside Tower " + System.nanoTime();
        // A SharePoint path: the site segments, the drive "Documents", then the project folder and
        // a month folder under it.
        FilingPath path = FilingPath.parseFolderPath("/SHAREPOINT/sites/acme/root/Documents/" + project + "/2026-12");
        // With create false the lookup of a missing folder returns null; the next call, with true,
        // creates the folder chain.
        assertNull(graph.getFolder(path, false));
        CloudProviderFolder folder = graph.getFolder(path, true);

        byte[] content = {(byte) 0xFF, (byte) 0xD8, 9, 9, 8, (byte) 0xFF, (byte) 0xD9};
        // The space in the file name checks that names are carried through encoded and come back
        // intact.
        CloudProviderFile uploaded = graph.upload(folder, "IMG 0005.jpg", CloudReplacements.photo(content), null, null);
        // The server's layout above the project is not fixed here, so the tree is walked and
        // matched on its last segments; try-with-resources closes the walk.
        try (Stream<Path> files = Files.walk(cloud.files("graph"))) {
            assertTrue(files.anyMatch(p -> p.endsWith(Path.of(project, "2026-12", "IMG 0005.jpg"))));
        }

        File back = File.createTempFile("download", ".jpg");
        // Downloads through the CloudProviderFile returned by upload.
        graph.download(uploaded, back, null);
        assertArrayEquals(content, Files.readAllBytes(back.toPath()));
    }

    /**
     * The test passes only if RetrofitResponseException escapes, which the final download must
     * cause.
     */
    @Test(expected = RetrofitResponseException.class)
    public void deletedFileIsGoneAndItsDownloadFails() throws Exception {
        MsGraphClient graph = client(System.currentTimeMillis() / 1000 + 3600);
        String project = "Acme " + System.nanoTime();
        CloudProviderFolder folder = graph.getFolder(FilingPath.parseFolderPath("/ONEDRIVE/root/" + project), true);
        CloudProviderFile uploaded = graph.upload(folder, "IMG_0007.jpg", CloudReplacements.photo(new byte[] {7}), null, null);
        // The uploaded file's cloud id string is parsed back into drive and item ids for the
        // delete.
        assertTrue(graph.deleteFile(CloudId.parse(uploaded.getCloudId())));
        try (Stream<Path> files = Files.walk(cloud.files("graph"))) {
            assertTrue(files.noneMatch(p -> p.endsWith(Path.of(project, "IMG_0007.jpg"))));
        }
        // Downloading the deleted item must fail; this call is what satisfies the expected
        // exception.
        graph.download(uploaded, File.createTempFile("download", ".jpg"), null);
    }

    @Test(expected = RetrofitResponseException.class)
    public void expiredTokenIsRefused() throws Exception {
        // exp 60 seconds in the past, so the first Graph call made by getFolder is refused.
        client(System.currentTimeMillis() / 1000 - 60).getFolder(FilingPath.parseFolderPath("/ONEDRIVE/root/Acme"), true);
    }
}
