/*
 * Uploads a photo through the app's GoogleDriveClient to a Google Drive replacement server, then
 * downloads it back by the returned id. The bytes are checked twice: in the directory where the
 * server keeps files, and in the downloaded copy. The Drive service is built with an AndroidHttp
 * transport and a request initializer that puts a bearer token on every request. One running
 * server is shared by the class and obtained once in startCloud.
 */
package com.fentatix.storage.google_drive;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;

import com.fentatix.cloudprovider.CloudReplacements;
import com.fentatix.storage.google_drive.client.GoogleDriveClient;
import com.fentatix.storage.google_drive.client.util.FilingPath;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stub.cloud.CloudServer;

/**
 * The app's GoogleDriveClient with the served Drive library, built as GoogleDriveCloudStorageProvider
 * builds it (AndroidHttp transport, the signed-in account's access token), against the Google Drive
 * replacement (stubs/cloud), reached through the test JVM's hosts file and trust store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GoogleDriveReplacementTest {

    /**
     * Shared running server; files(name) gives the directory where that service stores what it
     * receives.
     */
    private static CloudServer.Running cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        // Fetched once per class, so every test in it writes into the same server storage.
        cloud = CloudServer.shared();
    }

    @Test
    public void folderFromPathUploadDownload() throws Exception {
        // the Play-services stand-in's access token for the signed-in account (GoogleAuthUtil.getToken)
        String token = "ya29." + Base64.getUrlEncoder().withoutPadding().encodeToString(("{\"email\":\"demo@acme.example\",\"scope\":\"oauth2:"
                + "https://www.googleapis.com/auth/drive\",\"exp\":" + (System.currentTimeMillis() / 1000 + 3600) + "}").getBytes(StandardCharsets.UTF_8));
        // The initializer sets the Authorization header on each request; the token is "ya29."
        // followed by unpadded base64url JSON holding an e-mail, the Drive scope and an expiry one
        // hour ahead (seconds now plus 3600).
        Drive drive = new Drive.Builder(AndroidHttp.newCompatibleTransport(), GsonFactory.getDefaultInstance(),
                request -> request.getHeaders().setAuthorization("Bearer " + token)).setApplicationName("FotoIN").build();
        GoogleDriveClient client = new GoogleDriveClient();
        // nanoTime makes the project folder unique, so a later run cannot find folders that
        // earlier runs left on the shared server.
        String folders = "Acme Construction/Riverside Tower " + System.nanoTime() + "/2026-12";
        // The path is "PERSONAL/", then the folder chain, then the file name, which is repeated as
        // the upload's name argument.
        FilingPath path = new FilingPath().parse("PERSONAL/" + folders + "/IMG_0006.jpg");

        // JPEG start (FF D8) and end (FF D9) markers around three payload bytes.
        byte[] content = {(byte) 0xFF, (byte) 0xD8, 6, 6, 6, (byte) 0xFF, (byte) 0xD9};
        String id = client.upload(drive, path, CloudReplacements.photo(content), "IMG_0006.jpg").getId();
        // My Drive is kept under "my-drive", and each folder of the path becomes a nested
        // directory.
        assertArrayEquals(content, Files.readAllBytes(cloud.files("google-drive").resolve("my-drive/" + folders + "/IMG_0006.jpg")));

        File back = File.createTempFile("download", ".jpg");
        // The download uses only the id returned by upload, not the path.
        client.download(drive, id, back);
        assertArrayEquals(content, Files.readAllBytes(back.toPath()));
    }
}
