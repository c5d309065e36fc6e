/*
 * Signs in to the Box replacement with an authorization code, then exercises
 * BoxCloudStorageProvider and BoxV2Decorator against it and checks the results on the
 * replacement's own disk. All three tests share one CloudServer started once for the class. Each
 * test therefore names its folders or files with System.nanoTime to keep them apart from other
 * tests and earlier runs. Every test repeats the code-for-token exchange and
 * BoxClient.authenticate before touching storage.
 */
package com.fentatix.cloudprovider.provider.box;

import static com.fentatix.cloudprovider.CloudReplacements.param;
import static com.fentatix.cloudprovider.CloudReplacements.photo;
import static com.fentatix.cloudprovider.CloudReplacements.signInRedirect;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fentatix.cloudprovider.CloudReplacements;
import com.fentatix.cloudprovider.cache.CacheDatabase;
import com.fentatix.cloudprovider.client.request.executor.RequestExecutor;
import com.fentatix.cloudprovider.dto.CloudProviderFile;
import com.fentatix.cloudprovider.dto.CloudProviderFolder;
import com.fentatix.cloudprovider.metadata.CloudProviderMetadata;
import com.fentatix.cloudprovider.metadata.CloudProviderMetadataAnnotation;
import com.fentatix.cloudprovider.provider.box.client.BoxClient;
import com.fentatix.cloudprovider.provider.box.client.request.impl.BoxRetrieveTokenRequest;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxAuthData;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxMiniFile;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxMiniFolder;
import com.fentatix.cloudprovider.provider.box.decorator.BoxV2Decorator;
import com.google.gson.JsonParser;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.stream.Stream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stub.cloud.CloudServer;

/**
 * Box through the app's own client (BoxRetrieveTokenRequest, BoxClient, BoxCloudStorageProvider)
 * against the Box replacement (stubs/cloud), reached through the test JVM's hosts file and trust store.
 * Robolectric hosts the client's Android logging.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BoxReplacementTest {

    private static CloudServer.Running cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudServer.shared();
    }

    @Test
    public void signInFolderFromPathUploadDownload() throws Exception {
        // as BoxAuthenticationActivity: the authorize page's redirect carries the code, which is exchanged for tokens
        String code = param(signInRedirect("https://www.box.com/api/oauth2/authorize?response_type=code&client_id=fotoin"), "code");
        BoxAuthData auth = (BoxAuthData) new RequestExecutor().execute(new BoxRetrieveTokenRequest(code, "fotoin", "secret", null));
        // Expiry is kept as an absolute time in milliseconds: an expiresIn of 3600 seconds gives
        // now plus 3,600,000.
        auth.setMillis(System.currentTimeMillis() + auth.getExpiresIn() * 1000.0);
        auth.setClientId("fotoin");
        auth.setClientSecret("secret");
        BoxClient.authenticate(auth);
        assertEquals("box@acme.example", BoxClient.getCurrentUser().getLogin());

        BoxCloudStorageProvider box = new BoxCloudStorageProvider(log -> { }, CloudReplacements.cache(), null, CloudReplacements.CLIENT);
        String path = "Acme Construction/Riverside Tower " + System.nanoTime() + "/2026-12";
        // With true, the missing folders along the path are created; the assertion below checks
        // that the full path exists as directories on the replacement's disk.
        CloudProviderFolder folder = box.getFolder(new CloudProviderFolder(path), true);
        assertTrue(Files.isDirectory(cloud.files("box").resolve(path)));

        // The bytes open with the JPEG start-of-image marker FF D8 and close with the end-of-image
        // marker FF D9, around a few arbitrary bytes.
        byte[] content = {(byte) 0xFF, (byte) 0xD8, 7, 8, 9, (byte) 0xFF, (byte) 0xD9};
        CloudProviderFile uploaded = box.upload(photo(content), folder, "IMG_0001.jpg", null, null);
        // Compares byte for byte against the file as the replacement stored it, so any change to
        // the content during upload fails here.
        assertArrayEquals(content, Files.readAllBytes(cloud.files("box").resolve(path + "/IMG_0001.jpg")));

        File back = File.createTempFile("download", ".jpg");
        // Downloads by the path the upload returned into a fresh temp file, so the round trip is
        // checked apart from the upload's source.
        box.download(uploaded.getPath(), back, null);
        assertArrayEquals(content, Files.readAllBytes(back.toPath()));
    }

    @Test
    public void listingTheRootCachesEachChildUnderItsOwnPath() throws Exception {
        String code = param(signInRedirect("https://www.box.com/api/oauth2/authorize?response_type=code&client_id=fotoin"), "code");
        BoxAuthData auth = (BoxAuthData) new RequestExecutor().execute(new BoxRetrieveTokenRequest(code, "fotoin", "secret", null));
        auth.setMillis(System.currentTimeMillis() + auth.getExpiresIn() * 1000.0);
        BoxClient.authenticate(auth);
        CacheDatabase cache = CloudReplacements.cache();
        // The folder and the upload are made so that the searches below have something to return
        // for get(0).
        new BoxCloudStorageProvider(log -> { }, cache, null, CloudReplacements.CLIENT).getFolder(new CloudProviderFolder("Acme Construction/Listed " + System.nanoTime()), true);
        BoxV2Decorator.upload("IMG_" + System.nanoTime() + ".jpg", photo((byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9), null, null, cache);

        // A new cache is used here, so the ids checked below can only have been stored by the
        // searches and not by the calls above.
        CacheDatabase listed = CloudReplacements.cache();
        BoxMiniFolder folder = BoxV2Decorator.getFoldersUsingSearch("", listed).get(0);
        // Each child must be cached under its own name, mapping back to the id the listing
        // returned.
        assertEquals(folder.getId(), listed.getId(folder.getName()));
        BoxMiniFile file = BoxV2Decorator.getFilesUsingSearch("", listed).get(0);
        assertEquals(file.getId(), listed.getId(file.getName()));
    }

    @Test
    public void annotationWithAQuoteReachesTheFileMetadata() throws Exception {
        String code = param(signInRedirect("https://www.box.com/api/oauth2/authorize?response_type=code&client_id=fotoin"), "code");
        BoxAuthData auth = (BoxAuthData) new RequestExecutor().execute(new BoxRetrieveTokenRequest(code, "fotoin", "secret", null));
        auth.setMillis(System.currentTimeMillis() + auth.getExpiresIn() * 1000.0);
        BoxClient.authenticate(auth);
        BoxCloudStorageProvider box = new BoxCloudStorageProvider(log -> { }, CloudReplacements.cache(), null, CloudReplacements.CLIENT);
        CloudProviderFolder folder = box.getFolder(new CloudProviderFolder("Acme Construction/Annotated " + System.nanoTime()), true);
        // as the sync's metadata for a photo whose annotation reads: 6" pipe <n>
        String text = "6\" pipe " + System.nanoTime();
        // A dynamic proxy stands in for the sync's metadata. getAnnotations gives one annotation
        // at (0.5, 0.25) with the text, and getCustomTags gives an empty map. Methods returning
        // String give an empty string, and all others give null. A method with a primitive return
        // would throw on that null, so this works only while upload calls none.
        CloudProviderMetadata metadata = (CloudProviderMetadata) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {CloudProviderMetadata.class},
                (proxy, method, args) -> method.getName().equals("getAnnotations") ? Collections.singletonList(new CloudProviderMetadataAnnotation(0.5, 0.25, text))
                        : method.getName().equals("getCustomTags") ? Collections.emptyMap() : method.getReturnType() == String.class ? "" : null);

        box.upload(photo((byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9), folder, "IMG_0002.jpg", null, metadata);

        // The replacement's Box metadata is looked for as box-metadata-* files beside the box
        // directory; try-with-resources closes the directory stream.
        try (Stream<Path> held = Files.list(cloud.files("box").getParent())) {
            assertTrue("the annotation in the file's metadata", held.filter(p -> p.getFileName().toString().startsWith("box-metadata-")).map(p -> {
                try {
                    // The annotations value is itself a JSON string, so it is parsed twice, and
                    // the quote in the text must survive both levels of escaping to match.
                    String annotations = JsonParser.parseString(Files.readString(p)).getAsJsonObject().get("annotations").getAsString();
                    return JsonParser.parseString(annotations).getAsJsonArray().get(0).getAsJsonObject().get("m").getAsString();
                } catch (Exception e) {
                    // A file of another shape gives null instead of failing, so only a file
                    // holding the exact text makes anyMatch pass.
                    return null;
                }
            }).anyMatch(text::equals));
        }
    }
}
