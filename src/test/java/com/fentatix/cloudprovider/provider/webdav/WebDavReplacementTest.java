/*
 * Drives the app's WebDAV client end to end against a running cloud server. Each test builds
 * storage data with storage() and signs in with Basic credentials, the SharePoint Online token
 * exchange or Okta's session cookie. It then hands the result to roundTrip, which creates a
 * folder, uploads bytes, checks them on the server's disk and downloads them again. The server is
 * taken once per class into the static field cloud and used by every test, so each round trip
 * writes to a fresh timestamped folder instead of cleaning up. One test opens its own socket
 * instead, to check how the HTTP client treats its connection.
 */
package com.fentatix.cloudprovider.provider.webdav;

import static com.fentatix.cloudprovider.CloudReplacements.photo;
import static com.fentatix.cloudprovider.CloudReplacements.signInRedirect;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fentatix.cloudprovider.CloudReplacements;
import com.fentatix.cloudprovider.dto.CloudProviderFile;
import com.fentatix.cloudprovider.dto.CloudProviderFolder;
import com.fentatix.cloudprovider.provider.webdav.client.http.WebDavHttpClient;
import com.fentatix.cloudprovider.provider.webdav.client.request.impl.WebDavDeleteRequest;
import com.fentatix.cloudprovider.provider.webdav.client.security.WebDavAuth;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataForm;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataOktaConfiguration;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText.WebDavAuthType;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataUriData;
import com.fentatix.cloudprovider.provider.webdav.client.service.auth.okta.OktaLoginJob;
import com.fentatix.cloudprovider.provider.webdav.client.service.auth.sharepoint_online.SharePointOnlineLoginJob;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stub.cloud.CloudServer;

/**
 * WebDAV through the app's own client (WebDavCloudStorageProvider, its HTTP client, the Okta and
 * SharePoint Online sign-ins) against webdav-server (stubs/cloud/start.js) and the Okta and
 * Microsoft STS stand-ins, reached through the test JVM's hosts file and trust store.
 * Robolectric hosts the client's Android logging.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebDavReplacementTest {

    /**
     * Set by startCloud before any test runs. Its files(...) gives the directory on disk that the
     * server serves for a share, which the tests read to see what an upload really stored.
     */
    private static CloudServer.Running cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudServer.shared();
    }

    /**
     * Builds storage data for one auth type and address. The port is a string, as the URI data
     * takes it (e.g. "8081"), and the path is the share's root, such as "/dav".
     */
    private static WebDavStorageDataText storage(WebDavAuthType type, String scheme, String host, String port, String path) {
        WebDavStorageDataUriData uri = new WebDavStorageDataUriData();
        uri.setScheme(scheme);
        uri.setHost(host);
        uri.setPort(port);
        uri.setPath(path);
        WebDavStorageDataText text = new WebDavStorageDataText();
        text.setAuthType(type);
        text.setUriData(uri);
        // the backend's storage data always carries a form part; the app reads its session cookies
        WebDavStorageDataForm form = new WebDavStorageDataForm();
        form.setSessionCookies(new ArrayList<>());
        text.setForm(form);
        return text;
    }

    /** Folders from a path, a photo up and back, and where the server keeps it. */
    private static void roundTrip(WebDavStorageDataText text, WebDavAuth auth, Path served) throws Exception {
        // The provider gets its tokens from CloudReplacements.tokens, built from the same auth and
        // storage data, and then the auth again as its access token. verifyAccess must succeed
        // before any folder work.
        WebDavCloudStorageProvider webdav = new WebDavCloudStorageProvider(CloudReplacements.tokens(auth, auth.getUsername(), text));
        webdav.setAccessToken(auth);
        assertTrue(webdav.verifyAccess());
        // System.nanoTime() makes the project folder unique per call, so repeated runs and the
        // three sign-in tests never meet an existing folder on the shared server. The trailing
        // "2026-12" segment makes this a nested path created in one call.
        String path = "Acme Construction/Riverside Tower " + System.nanoTime() + "/2026-12";
        // Passing true lets getFolder create the missing folders. The next assertion checks that
        // they exist under the served directory, not only in the provider's answer.
        CloudProviderFolder folder = webdav.getFolder(new CloudProviderFolder(path), true);
        assertTrue(Files.isDirectory(served.resolve(path)));

        byte[] content = {(byte) 0xFF, (byte) 0xD8, 3, 1, 4, 1, 5, (byte) 0xFF, (byte) 0xD9};
        CloudProviderFile uploaded = webdav.upload(photo(content), folder, "IMG 0004.jpg", null, null);
        // The file name has a space, so this also checks that the name reaches the server's disk
        // unescaped.
        assertArrayEquals(content, Files.readAllBytes(served.resolve(path + "/IMG 0004.jpg")));

        File back = File.createTempFile("download", ".jpg");
        // Downloads by the path the upload returned, not one built here, so the upload's answer
        // must carry a usable path.
        webdav.download(uploaded.getPath(), back, null);
        assertArrayEquals(content, Files.readAllBytes(back.toPath()));
    }

    @Test
    public void basicFolderFromPathUploadDownload() throws Exception {
        // the seed's company storage (stubs/backend/seed.json)
        roundTrip(storage(WebDavAuthType.BASIC, "http", "127.0.0.1", "8081", "/dav"),
                new WebDavAuth(null, "fotoin", "fotoin", "device-1"), cloud.files("webdav/dav"));
    }

    @Test
    public void wrongPasswordHasNoAccess() {
        // Same storage as the Basic round trip but with a wrong password. verifyAccess answers
        // false rather than throwing, and this test relies on that.
        WebDavStorageDataText text = storage(WebDavAuthType.BASIC, "http", "127.0.0.1", "8081", "/dav");
        WebDavAuth auth = new WebDavAuth(null, "fotoin", "wrong", "device-1");
        WebDavCloudStorageProvider webdav = new WebDavCloudStorageProvider(CloudReplacements.tokens(auth, "fotoin", text));
        webdav.setAccessToken(auth);
        assertFalse(webdav.verifyAccess());
    }

    @Test
    public void aRequestClosesItsConnectionOnceAnswered() throws Exception {
        // Port 0 lets the system pick a free port, which the storage data then points at, so the
        // client talks to this raw socket instead of the cloud server.
        try (ServerSocket server = new ServerSocket(0)) {
            WebDavStorageDataText text = storage(WebDavAuthType.BASIC, "http", "127.0.0.1", String.valueOf(server.getLocalPort()), "/dav");
            // The request runs on its own thread because execute blocks until it gets an answer,
            // and this thread writes that answer below.
            new Thread(() -> new WebDavHttpClient(new WebDavDeleteRequest(text, new WebDavAuth(null, "fotoin", "fotoin", "device-1"), "", "a.jpg")).execute()).start();
            try (Socket call = server.accept()) {
                // The reader takes the request's header lines up to the blank line that ends them,
                // ignoring their content; only then is the reply sent.
                BufferedReader in = new BufferedReader(new InputStreamReader(call.getInputStream()));
                while (!in.readLine().isEmpty()) ;
                // A 204 carries no body, so once the status line and the blank line are sent the
                // exchange is complete.
                call.getOutputStream().write("HTTP/1.1 204 No Content\r\n\r\n".getBytes());
                // Without a timeout the next read could block forever. With it, a client that
                // keeps the connection open makes read throw after five seconds, and the test
                // fails.
                call.setSoTimeout(5000);
                // read returns -1 only once the client has closed its end of the connection after
                // taking the answer.
                assertEquals(-1, in.read());
            }
        }
    }

    @Test
    public void sharePointOnlineSignInFolderFromPathUploadDownload() throws Exception {
        // https on port 443 to a tenant host name, which resolves and is trusted through the test
        // JVM's hosts file and trust store.
        WebDavStorageDataText text = storage(WebDavAuthType.MSONLINE, "https", "sharepoint-tenant.example", "443", "/Shared Documents");
        WebDavAuth auth = new WebDavAuth(null, "fotoin", "fotoin", "device-1");
        // as SharePointOnlineLoginTask: the STS's security token, then the site's session cookies
        String securityToken = SharePointOnlineLoginJob.executeSecurityTokenRequest(auth, text);
        Map<String, String> cookies = SharePointOnlineLoginJob.executeAccessTokenRequest(securityToken, auth, text);
        // FedAuth must be among the cookies before they go on the auth; otherwise the round trip
        // would run without the site session.
        assertTrue(cookies.containsKey("FedAuth"));
        auth.setSessionCookieValues(cookies);
        roundTrip(text, auth, cloud.files("webdav/Shared Documents"));
    }

    @Test
    public void oktaSignInFolderFromPathUploadDownload() throws Exception {
        // Okta still talks to the same Basic share on 8081; only the way the auth proves its
        // session changes.
        WebDavStorageDataText text = storage(WebDavAuthType.OKTA, "http", "127.0.0.1", "8081", "/dav");
        WebDavStorageDataOktaConfiguration okta = new WebDavStorageDataOktaConfiguration();
        // The subdomain "acme" matches the acme.okta.com host in the redirect URL built below. The
        // cookie name "sid" is the prefix cut from Set-Cookie further down.
        okta.setSubdomain("acme");
        okta.setSessionCookieName("sid");
        text.setOktaConfiguration(okta);
        WebDavAuth auth = new WebDavAuth(null, "fotoin", "fotoin", "device-1");
        String cookieToken = OktaLoginJob.execute(text, auth);
        // An empty token would make the redirect URL below useless, so the test stops here first.
        assertFalse(cookieToken.isEmpty());

        // the host's part of OktaLoginService's WebView: the redirect page, then the cookie the storage host sets
        String storageRedirect = signInRedirect(String.format("https://acme.okta.com/login/sessionCookieRedirect?token=%s&redirectUrl=%s",
                cookieToken, OktaLoginJob.generateOktaRedirectUrl(text)));
        // Redirects are not followed, so the Set-Cookie read is the storage host's own response.
        // getHeaderField makes the connection send the request.
        HttpURLConnection page = (HttpURLConnection) new URL(storageRedirect).openConnection();
        page.setInstanceFollowRedirects(false);
        String setCookie = page.getHeaderField("Set-Cookie");
        page.disconnect();
        // Keeps the value between "sid=" and the first ';', so "sid=abc; Path=/" gives "abc". This
        // needs the header to start with the configured cookie name and to hold a ';'.
        auth.setOktaSessionCookie(setCookie.substring("sid=".length(), setCookie.indexOf(';')));
        roundTrip(text, auth, cloud.files("webdav/dav"));
    }
}
