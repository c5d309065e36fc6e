package com.fentatix.cloudprovider.provider.sharefile;

import static com.fentatix.cloudprovider.CloudReplacements.param;
import static com.fentatix.cloudprovider.CloudReplacements.photo;
import static com.fentatix.cloudprovider.CloudReplacements.signInRedirect;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.fentatix.cloudprovider.CloudReplacements;
import com.fentatix.cloudprovider.dto.CloudProviderFile;
import com.fentatix.cloudprovider.dto.CloudProviderFolder;
import com.fentatix.cloudprovider.provider.sharefile.client.service.auth.AuthenticationService;
import com.fentatix.cloudprovider.provider.sharefile.client.security.ShareFileAuthData;
import com.fentatix.cloudprovider.provider.sharefile.decorator.ShareFileDecorator;
import com.google.gson.Gson;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import stub.cloud.CloudServer;

/**
 * ShareFile through the app's own client (ShareFileCloudStorageProvider, its requests and token
 * refresh) against the ShareFile replacement (stubs/cloud) for the subdomain "acme", reached
 * through the test JVM's hosts file and trust store.
 */
public class ShareFileReplacementTest {

    private static CloudServer.Running cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudServer.shared();
    }

    @Test
    public void signInRefreshFolderFromPathUploadDownload() throws Exception {
        String code = param(signInRedirect("https://secure.sharefile.com/oauth/authorize?response_type=code&client_id=fotoin&redirect_uri=https://app.example/sharefile"), "code");
        // the exchange ShareFileAuthentication.getToken makes (an activity not yet in the build): all parameters in the query
        ShareFileAuthData issued;
        try (InputStream in = new URL("https://secure.sharefile.com/oauth/token?grant_type=authorization_code&redirect_uri=https://app.example/sharefile&code="
                + code + "&client_id=fotoin&client_secret=secret&fmt=json").openStream()) {
            issued = new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), ShareFileAuthData.class);
        }
        issued.setExpiresIn(issued.getExpiresIn());
        issued.setClientId("fotoin");
        issued.setClientSecret("secret");
        String first = issued.getAccessToken();
        ShareFileDecorator.authenticate(issued);
        ShareFileCloudStorageProvider sharefile = new ShareFileCloudStorageProvider(log -> { },
                CloudReplacements.tokens(null, issued.getSubdomain(), null), CloudReplacements.CLIENT);
        assertTrue(AuthenticationService.refreshToken());
        assertNotEquals(first, AuthenticationService.getAuthData().getAccessToken());

        String path = "Acme Construction/Depot " + System.nanoTime() + "/2026-12";
        CloudProviderFolder folder = sharefile.getFolder(new CloudProviderFolder(path), true);
        assertTrue(Files.isDirectory(cloud.files("sharefile").resolve(path)));

        byte[] content = {(byte) 0xFF, (byte) 0xD8, 2, 7, 1, 8, (byte) 0xFF, (byte) 0xD9};
        CloudProviderFile uploaded = sharefile.upload(photo(content), folder, "IMG_0003.jpg", null, null);
        assertArrayEquals(content, Files.readAllBytes(cloud.files("sharefile").resolve(path + "/IMG_0003.jpg")));

        File back = File.createTempFile("download", ".jpg");
        sharefile.download(uploaded.getPath(), back, null);
        assertArrayEquals(content, Files.readAllBytes(back.toPath()));
    }
}
