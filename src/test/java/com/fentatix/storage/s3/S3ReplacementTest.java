/*
 * Puts together the app's S3AuthenticationProvider, a CognitoCachingCredentialsProvider and an
 * AmazonS3Client in us-east-1, then signs in through a Cognito replacement and works against an S3
 * replacement server. One test uploads a photo, reads it back through the SDK, and finds it among
 * the server's stored files. The other checks that an empty backend token gets no credentials.
 * Both tests build their provider through credentials, which clears any cached credentials first.
 */
package com.fentatix.storage.s3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentity.model.NotAuthorizedException;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.S3Object;
import com.fentatix.storage.s3.client.S3AuthenticationProvider;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stub.cloud.CloudServer;

/**
 * The app's S3AuthenticationProvider with the served aws-android-sdk, put together as S3Client.init
 * does it (CognitoCachingCredentialsProvider, AmazonS3Client in us-east-1), against the Cognito
 * stand-in and s3rver (stubs/cloud), reached through the test JVM's hosts file and trust store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class S3ReplacementTest {

    /**
     * The bucket is not created here; doesBucketExist checks that the server already holds it.
     */
    private static final String BUCKET = "fotoin-acme";
    private static CloudServer.Running cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudServer.shared();
    }

    /**
     * backendToken is the only value the tests vary; the other provider arguments stay fixed.
     */
    private static CognitoCachingCredentialsProvider credentials(String backendToken) {
        S3AuthenticationProvider auth = new S3AuthenticationProvider("123456789012", "us-east-1:pool-acme",
                "us-east-1:00000000-0000-0000-0000-00000000acme", "login.fotoin.acme", backendToken, Regions.US_EAST_1);
        CognitoCachingCredentialsProvider credentials = new CognitoCachingCredentialsProvider(
                RuntimeEnvironment.getApplication(), auth, Regions.US_EAST_1);
        // The caching provider keeps credentials from earlier calls; clearing them makes each test
        // sign in anew, so the empty-token test cannot pass on cached credentials.
        credentials.clear();
        return credentials;
    }

    private static AmazonS3Client client(String backendToken) {
        AmazonS3Client s3 = new AmazonS3Client(credentials(backendToken));
        // The client's region is the same region the credentials come from.
        s3.setRegion(Region.getRegion(Regions.US_EAST_1));
        return s3;
    }

    @Test
    public void signInUploadAndDownload() throws Exception {
        AmazonS3Client s3 = client("backend-issued-open-id-token");
        assertTrue(s3.doesBucketExist(BUCKET));

        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 4, 5, 6, (byte) 0xFF, (byte) 0xD9};
        // nanoTime keeps keys unique on the shared server, and the slashes in the key become
        // nested paths.
        String key = "Acme/Riverside Tower/2026/photo-" + System.nanoTime() + ".jpg";
        ObjectMetadata meta = new ObjectMetadata();
        // Setting the length up front spares the SDK from buffering the stream to learn its size.
        meta.setContentLength(photo.length);
        meta.setContentType("image/jpeg");
        s3.putObject(BUCKET, key, new ByteArrayInputStream(photo), meta);

        // Both the object and its content stream are closed when the block ends.
        try (S3Object object = s3.getObject(BUCKET, key); InputStream in = object.getObjectContent()) {
            assertArrayEquals(photo, in.readAllBytes());
        }
        // Matches the "photo-" prefix of the key anywhere in the server's stored tree.
        assertTrue(Files.walk(cloud.files("s3")).anyMatch(p -> p.toString().contains("photo-")));
    }

    @Test
    public void signInWithoutTokenIsRefused() {
        try {
            // With an empty token the identity service refuses, and getCredentials throws
            // NotAuthorizedException before fail is reached.
            credentials("").getCredentials();
            fail("no credentials without the backend's token");
        } catch (NotAuthorizedException expected) {
            // The refusal carries HTTP status 400.
            assertEquals(400, expected.getStatusCode());
        }
    }
}
