package com.fentatix.common.network.commons;

import com.fentatix.common.network.commons.auth.Authentication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Wraps an HTTP connection.
 */
public class HttpConnection {
    /**
     * With 1, the loop in getResponseCode makes exactly one attempt.
     */
    private static final int MAX_RETRY = 1;
    private static final HttpMethod DEFAULT_METHOD = HttpMethod.GET;
    /**
     * Milliseconds, so 30000 is 30 seconds. The read timeout below uses the same unit.
     */
    private static final int DEFAULT_CONNECT_TIMEOUT = 30000;
    private static final int DEFAULT_READ_TIMEOUT = 30000;
    private static final boolean DEFAULT_FOLLOW_REDIRECTS = false;
    /**
     * Static, so it is shared by every instance. After authenticate() no later connection
     * calls it again until a 401 logout sets it back to false.
     */
    private static volatile boolean sessionAuthenticated = false;

    private final HttpMethod method;
    private final Authentication auth;

    private URI cookieUri;
    private HttpURLConnection conn;
    /**
     * Starts at 0, so the first retry() call returns false without reopening.
     */
    private int retry = 0;
    /**
     * -1 means not read yet. Any positive value is cached and returned directly.
     */
    private int responseCode = -1;




    // Cookies handling flags
    private boolean cookiesPrepared = false;

    public HttpConnection(URL url, HttpMethod method, Authentication auth, int connectTimeout, int readTimeout, boolean followRedirects) throws IOException, URISyntaxException {
        // A null method falls back to GET.
        this.method = (method == null) ? DEFAULT_METHOD : method;
        this.auth = auth;
        // authenticate() runs before init(), so it runs before auth.onInit(this) too.
        if (this.auth != null) {
            synchronized (HttpConnection.class) {
                if (!sessionAuthenticated) {
                    this.auth.authenticate();
                    sessionAuthenticated = true;
                }
            }
        }
        init(url, this.method, connectTimeout, readTimeout, followRedirects);
    }

    public HttpConnection(URL url, HttpMethod method, Authentication auth, int connectTimeout, int readTimeout) throws IOException, URISyntaxException {
        this(url, method, auth, connectTimeout, readTimeout, DEFAULT_FOLLOW_REDIRECTS);
    }

    public HttpConnection(URL url, HttpMethod method, Authentication auth) throws IOException, URISyntaxException {
        this(url, method, auth, DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT);
    }

    public HttpConnection(URL url, Authentication auth) throws IOException, URISyntaxException {
        this(url, DEFAULT_METHOD, auth);
    }

    public HttpConnection(URL uri, HttpMethod method, int connectTimeout, int readTimeout, boolean followRedirects) throws IOException, URISyntaxException {
        this(uri, method, null, connectTimeout, readTimeout, followRedirects);
    }

    public HttpConnection(URL uri, HttpMethod method, int connectTimeout, int readTimeout) throws IOException, URISyntaxException {
        this(uri, method, connectTimeout, readTimeout, DEFAULT_FOLLOW_REDIRECTS);
    }

    public HttpConnection(URL uri, HttpMethod method) throws IOException, URISyntaxException {
        this(uri, method, null, DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT);
    }

    public HttpConnection(URL uri) throws IOException, URISyntaxException {
        this(uri, DEFAULT_METHOD);
    }

    /* Private methods */
    private void init(URL urlInput, HttpMethod method, int connectTimeout,
                      int readTimeout, boolean followRedirects)
            throws IOException {
        // The cast holds only for http and https URLs. Other schemes yield a different connection
        // type.
        this.conn = (HttpURLConnection) urlInput.openConnection();
        this.conn.setRequestMethod(method.toString());
        // Only POST and PUT get output enabled. setRequestBody depends on this flag.
        if (method == HttpMethod.POST || method == HttpMethod.PUT) {
            this.conn.setDoOutput(true);
        }
        this.conn.setConnectTimeout(connectTimeout);
        this.conn.setReadTimeout(readTimeout);
        this.conn.setInstanceFollowRedirects(followRedirects);

        // Runs on every init, including re-inits from retry(), so each fresh connection is
        // prepared again.
        if (auth != null) {
            auth.onInit(this);
        }

        prepareCookies();
    }

    /**
     * Retries the HTTP connection if possible.
     *
     * @return true if the connection has been retried, false otherwise.
     * @throws IOException if an I/O error occurs during the connection initialization.
     */
    private boolean retry() throws IOException {
        // Post-decrement: the counter is compared before it is lowered.
        if (retry-- == 0) {
            return false;
        }
        // Copies only URL, method, timeouts and redirect flag from the old connection. Headers
        // added later and any body are not carried over.
        init(conn.getURL(), method, conn.getConnectTimeout(),
                conn.getReadTimeout(), conn.getInstanceFollowRedirects());
        return true;
    }

    /**
     * Does its work at most once per instance, even when init() is repeated.
     */
    private void prepareCookies() throws IOException {
        if (cookiesPrepared) {
            return;
        }

        cookiesPrepared = true;
    }

    /* Public methods */

    /**
     * Sets the text content of the request body using UTF-8 encoding.
     *
     * @param data the string to write into the request message body.
     * @throws IOException if an I/O error occurs while writing the data.
     */
    public void setRequestBody(String data) throws IOException {
        if (conn.getDoOutput()) {
            // The length is in UTF-8 bytes, not chars. "é" counts as 2, which is what fixed-length
            // mode must declare before getOutputStream().
            byte[] bytes = data.getBytes("UTF-8");
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            out.write(bytes, 0, bytes.length);
            out.flush();
        }
    }

    /**
     * Add an arbitrary HTTP request instructions.
     *
     * @param field header field
     * @param data  header data
     */
    public void addRequestProperty(String field, String data) {
        this.conn.addRequestProperty(field, data);
    }

    /**
     * Returns a correct stream from which can be read the returned JSON.
     *
     * @return the corresponding InputStream
     * @throws IOException      if an I/O error occurs while creating the input stream.
     * @throws URISyntaxException if an error occurs
     */
    public InputStream getInputStream() throws IOException, URISyntaxException {
        // Forces the response code first, so auth validation and any retry happen before reading.
        getResponseCode();
        return conn.getInputStream();
    }

    /**
     * Returns the corresponding error stream containing the error message in case
     * the related request received an error response code.
     * If the request has been successful, this method returns null.
     *
     * @return the corresponding error InputStream
     * @throws IOException if an I/O error occurs while creating the error input stream.
     */
    public InputStream getErrorStream() throws IOException, URISyntaxException {
        // Does not read the response code first, unlike getInputStream and getHeaderFields.
        return conn.getErrorStream();
    }

    /**
     * @return the HTTP response code.
     * @throws IOException if an I/O error occurs while getting the response code.
     */
    public int getResponseCode() throws IOException {
        if (responseCode > 0) {
            return responseCode;
        }

        // Set only when the attempt succeeds. Otherwise the last IOException is rethrown.
        boolean aux = false;
        IOException ioException = null;

        for (int i = 0; i < MAX_RETRY; i++) {
            try {
                responseCode = conn.getResponseCode();
                aux = true;
                break;
            } catch (IOException e) {
                ioException = e;
            }
        }
        if (!aux) {
            throw ioException;
        }

        // A rejected response disconnects. A 401 also logs out. A 403 is never retried.
        if (auth != null && !auth.validateResponse(this)) {
            conn.disconnect();

            if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                auth.logout();
                sessionAuthenticated = false;
            }

            if (responseCode != HttpURLConnection.HTTP_FORBIDDEN && retry()) {
                return getResponseCode();
            }
        }

        // When validation failed and no retry happened, the code returned here belongs to a
        // disconnected connection.
        return responseCode;
    }

    /**
     * @return the map of HTTP response header fields.
     * @throws IOException if an I/O error occurs while working with headers.
     */
    public Map<String, List<String>> getHeaderFields() throws IOException {
        // Reads the response code first so auth handling runs before the headers are read.
        this.getResponseCode();
        return this.conn.getHeaderFields();
    }

    /**
     * Gets the HTTP request method from the underlying connection.
     *
     * @return the HTTP method.
     */
    public String getRequestMethod() {
        return this.conn.getRequestMethod();
    }

    /**
     * @return the wrapped {@link HttpURLConnection}'s URL.
     */
    public URL getURL() {
        return this.conn.getURL();
    }

    /**
     * Disconnects the HTTP connection and releases any associated resources.
     *
     * @see HttpURLConnection#disconnect() for more information about behavior.
     */
    public void disconnect() {
        this.conn.disconnect();
    }
}
