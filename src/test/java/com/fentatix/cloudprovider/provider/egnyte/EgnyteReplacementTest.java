package com.fentatix.cloudprovider.provider.egnyte;

import static com.fentatix.cloudprovider.CloudReplacements.param;
import static com.fentatix.cloudprovider.CloudReplacements.photo;
import static com.fentatix.cloudprovider.CloudReplacements.signInRedirect;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.fentatix.cloudprovider.CloudReplacements;
import com.fentatix.cloudprovider.auth.OAuthToken;
import com.fentatix.cloudprovider.dto.CloudProviderFile;
import com.fentatix.cloudprovider.dto.CloudProviderFolder;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import stub.cloud.CloudServer;

/**
 * Egnyte through the app's own client (EgnyteCloudStorageProvider and its requests, paths under
 * /Shared) against the Egnyte replacement (stubs/cloud) for the domain "acme", reached through the test JVM's hosts
 * file and trust store.
 */
public class EgnyteReplacementTest {

    private static CloudServer.Running cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudServer.shared();
    }

    @Test
    public void signInFolderFromPathUploadDownload() throws Exception {
        // the page EgnyteAuthenticationActivity loads ends on a redirect with the token in its fragment
        String redirect = signInRedirect("https://acme.egnyte.com/puboauth/token?client_id=fotoin&redirect_uri=https://www.egnyte.com&mobile=1");
        OAuthToken token = new OAuthToken(param(redirect, "access_token"), -1, -1);
        token.setTokenType(param(redirect, "token_type"));
        EgnyteCloudStorageProvider egnyte = new EgnyteCloudStorageProvider(log -> { }, CloudReplacements.tokens(token, "acme", null));
        egnyte.setAccessToken(token);

        String path = "Acme Construction/Harbour Bridge " + System.nanoTime() + "/2026-12";
        CloudProviderFolder folder = egnyte.getFolder(new CloudProviderFolder(path), true);
        assertTrue(Files.isDirectory(cloud.files("egnyte").resolve("Shared/" + path)));

        byte[] content = {(byte) 0xFF, (byte) 0xD8, 1, 1, 2, 3, 5, (byte) 0xFF, (byte) 0xD9};
        CloudProviderFile uploaded = egnyte.upload(photo(content), folder, "IMG 0002.jpg", null, null);
        assertArrayEquals(content, Files.readAllBytes(cloud.files("egnyte").resolve("Shared/" + path + "/IMG 0002.jpg")));

        File back = File.createTempFile("download", ".jpg");
        egnyte.download(uploaded.getPath(), back, null);
        assertArrayEquals(content, Files.readAllBytes(back.toPath()));
    }
}
