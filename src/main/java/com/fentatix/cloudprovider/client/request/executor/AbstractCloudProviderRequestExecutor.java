/*
 * Shared plumbing for sending a CloudProviderRequest over HttpURLConnection and turning the reply
 * into a response. Subclasses implement execute, typically by calling openConnection, then
 * sendBasicRequest, then getResponse. getResponse hands the connection to ResponseReader and
 * recovers from certain failures by calling execute again on the same request: once after a
 * successful token refresh, or after sleeping on rate-limit exceptions. A thread-local flag marks
 * the refresh retry, so a second auth failure during that retry is rethrown instead of triggering
 * another refresh.
 */
package com.fentatix.cloudprovider.client.request.executor;

import com.fentatix.cloudprovider.client.request.CloudProviderRequest;
import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.client.response.reader.ResponseReader;
import com.fentatix.cloudprovider.common.Constants;
import com.fentatix.cloudprovider.exception.CloudProviderRequestException;
import com.fentatix.cloudprovider.exception.box.BoxRateLimitException;
import com.fentatix.cloudprovider.exception.egnyte.EgnyteExceedException;
import com.fentatix.cloudprovider.exception.egnyte.impl.EgnyteDailyRateExceedException;
import com.fentatix.cloudprovider.exception.egnyte.impl.EgnyteQpsExceedException;
import com.fentatix.cloudprovider.exception.rest.CloudProviderConnectionCreationException;
import com.fentatix.cloudprovider.exception.rest.CloudProviderRequestSendException;
import com.fentatix.cloudprovider.exception.unchecked.CloudProviderAuthFailureException;
import com.fentatix.cloudprovider.exception.unchecked.CloudProviderException;
import com.fentatix.cloudprovider.provider.box.client.BoxClient;
import com.fentatix.cloudprovider.provider.box.client.request.BoxRequest;
import com.fentatix.cloudprovider.provider.box.client.request.impl.BoxRefreshTokenRequest;
import com.fentatix.cloudprovider.provider.egnyte.client.request.impl.EgnyteUploadFileRequest;
import com.fentatix.cloudprovider.provider.sharefile.client.ShareFileClient;
import com.fentatix.cloudprovider.provider.sharefile.client.request.ShareFileRequest;
import com.fentatix.cloudprovider.provider.sharefile.client.request.impl.ShareFileRefreshTokenRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Map;
import java.util.Random;

public abstract class AbstractCloudProviderRequestExecutor {

    /**
     * Static, so one generator is shared by all executors; it supplies the jitter in
     * waitForRandomPeriodOfTime.
     */
    private static final Random random = new Random();

    /**
     * Set on the current thread while a request is being retried after a token refresh.
     */
    private static final ThreadLocal<Boolean> retryingAfterRefresh = new ThreadLocal<>();

    /**
     * getResponse calls this again to retry, so an implementation must be able to run the whole
     * call again on a fresh connection for the same request.
     */
    protected abstract CloudProviderResponse execute(CloudProviderRequest request);

    protected HttpURLConnection openConnection(CloudProviderRequest request) {

        String urlString;
        // Any failure here is wrapped in CloudProviderConnectionCreationException, including a
        // malformed URI or a connection that fails the HttpURLConnection cast.
        try {
            urlString = request.getUri();
            URL url = new URL(urlString);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Turns off caching so a response is not served from a local cache.
            connection.setUseCaches(false);

            return connection;

        } catch (Exception e) {
            throw new CloudProviderConnectionCreationException("Error creating a HTTP connection", e);
        }
    }

    protected void sendBasicRequest(HttpURLConnection connection, CloudProviderRequest request) {
        try {
            setRequestHeader(connection, request);

            setTimeouts(connection);

            setRequestMethod(connection, request);

            setDoOutputFlag(connection, request);

            // Headers, timeouts, method and output flag are set before connect, because
            // HttpURLConnection refuses most of them once connected; the body is then written on
            // the open connection.
            connection.connect();

            sendRequestBody(connection, request);
        } catch (Exception e) {
            // Every failure in these steps is rewrapped here, including a
            // CloudProviderRequestSendException already thrown by setRequestMethod.
            throw new CloudProviderRequestSendException("IOException while sending request", e);
        }
    }

    /**
     * An auth failure is retried at most once after a successful refresh. Rate-limit retries are
     * limited only by whether the wait completes.
     */
    public CloudProviderResponse getResponse(HttpURLConnection connection, CloudProviderRequest request) {
        try {
            return ResponseReader.read(connection, request);
        } catch (CloudProviderAuthFailureException e) {
            // Only the retry below sets this flag, so seeing it here means this read belongs to
            // the re-executed request.
            if (Boolean.TRUE.equals(retryingAfterRefresh.get())) {
                throw e;
            }
            boolean hasRefreshed = refreshTokenAndTryAgain(request, e);
            if (hasRefreshed) {
                // The flag is set before execute so the nested getResponse sees it. It is removed
                // in finally, so a later request on this thread starts fresh even if the retry
                // throws.
                retryingAfterRefresh.set(Boolean.TRUE);
                try {
                    return execute(request);
                } finally {
                    retryingAfterRefresh.remove();
                }
            } else {
                throw e;
            }
        } catch (CloudProviderRequestSendException | CloudProviderRequestException e) {
            // Already-typed failures are rethrown unchanged. This clause must come before the
            // generic Exception handler, or they would be wrapped again.
            throw e;
        } catch (EgnyteExceedException e) {
            // Only per-second limits are waited out and retried. A daily limit is rethrown as is,
            // and any other EgnyteExceedException, or an interrupted wait, becomes a send
            // exception.
            if (e instanceof EgnyteQpsExceedException && waitForRandomPeriodOfTime(e)) {
                return execute(request);
            } else if (e instanceof EgnyteDailyRateExceedException) {
                throw e;
            } else {
                throw new CloudProviderRequestSendException("Egnyte exceed exception!", e);
            }
        } catch (BoxRateLimitException e) {
            // waitForRandomPeriodOfTime returns false only when the sleep is interrupted, so that
            // case is the one reported as a send failure.
            if (waitForRandomPeriodOfTime(e)) {
                return execute(request);
            } else {
                throw new CloudProviderRequestSendException("Box rate limit exceeded", e);
            }
        } catch (Exception e) {
            // Any other failure, including runtime errors from the reader, is wrapped with its
            // message appended.
            throw new CloudProviderRequestSendException("Error getting response from server: " + e.getMessage(), e);
        }
    }

    /**
     * Headers are set in this order: content type, charset, HEAD encoding, authorization, then
     * custom headers. setRequestProperty replaces any existing value, so a custom header with the
     * same name wins.
     */
    protected void setRequestHeader(HttpURLConnection connection, CloudProviderRequest request) {
        String contentType = request.getContentType();
        if (contentType != null) {
            connection.setRequestProperty("Content-Type", contentType);
        }
        connection.setRequestProperty("Charset", "UTF-8");

        if (RequestMethod.HEAD.equals(request.getRequestMethod())) {
            // An empty Accept-Encoding is sent only for HEAD requests; a custom header of the same
            // name set below would replace it.
            connection.setRequestProperty("Accept-Encoding", "");
        }

        String authorizationString = request.getAuthorizationString();
        if (authorizationString != null) {
            connection.setRequestProperty("Authorization", authorizationString);
        }

        if (request.hasRequestHeaders()) {
            Map<String, String> requestHearder = request.getRequestHeader();

            for (Map.Entry<String, String> entry : requestHearder.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }

    }

    protected void setTimeouts(HttpURLConnection connection) {
        // Both limits come from Constants and apply to the connect and to each read; a value of
        // zero would mean waiting indefinitely.
        connection.setConnectTimeout(Constants.CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(Constants.READ_TIMEOUT_MS);
    }

    protected void setRequestMethod(HttpURLConnection connection, CloudProviderRequest request) {
        String method = request.getRequestMethodName();
        try {
            // HttpURLConnection accepts only a fixed set of standard method names and throws
            // ProtocolException for any other, such as PATCH.
            connection.setRequestMethod(method);
        } catch (ProtocolException ex) {
            // HttpURLConnection rejects methods it does not know; work around it
            if (request instanceof ShareFileRequest) {
                // For ShareFileRequest, the connection keeps whatever method it already had, and
                // the intended one is carried only in the override header.
                connection.addRequestProperty("X-HTTP-Method-Override", method);
            } else {
                Class<?> cls = connection.getClass();

                // Wrapped connections keep the real connection in a "delegate" field
                try {
                    // If the connection's class declares such a field, the inner connection gets
                    // the method by a recursive call. A missing field is ignored, and the next
                    // step still runs on the outer connection.
                    Field field = cls.getDeclaredField("delegate");
                    field.setAccessible(true);
                    HttpURLConnection innerConnection;
                    innerConnection = (HttpURLConnection) field.get(connection);
                    setRequestMethod(innerConnection, request);
                } catch (NoSuchFieldException ignore) {
                } catch (IllegalArgumentException e) {
                    throw new CloudProviderRequestSendException("setRequestMethod() cloud not set method with name: "
                            + method, e);
                } catch (IllegalAccessException e) {
                    throw new CloudProviderRequestSendException("setRequestMethod() cloud not set method with name: "
                            + method, e);
                }

                // Set the "method" field directly, searching up the class hierarchy
                try {

                    // Walks up from the runtime class until one declares a field named method,
                    // then writes the string into it. If no class declares it, the loop ends with
                    // cls null and nothing is set.
                    while (cls != null) {
                        Field field;
                        try {
                            field = cls.getDeclaredField("method");
                        } catch (NoSuchFieldException ex1) {
                            cls = cls.getSuperclass();
                            continue;
                        }
                        field.setAccessible(true);

                        field.set(connection, method);
                        break;
                    }
                } catch (Exception e) {
                    throw new CloudProviderRequestSendException("setRequestMethod() cloud not set method with name: "
                            + method, e);
                }
            }
        }
    }

    protected void setDoOutputFlag(HttpURLConnection connection, CloudProviderRequest request) {
        // EgnyteUploadFileRequest enables output even without a string body, because
        // UploadExecutor streams file bytes to the connection's output stream.
        if (request.hasRequestBody() || request instanceof EgnyteUploadFileRequest) {
            connection.setDoOutput(true);
            connection.setDoInput(true);
        } else {
            // Without a body, doInput is left at its default.
            connection.setDoOutput(false);
        }
    }

    protected void sendRequestBody(HttpURLConnection connection, CloudProviderRequest request) throws IOException {
        // The body is encoded as UTF-8 to match the Charset header; the stream is flushed here but
        // not closed.
        if (request.hasRequestBody()) {
            String string = request.getRequestBody();
            OutputStream os = connection.getOutputStream();
            os.write(string.getBytes("UTF-8"));
            os.flush();
        }
    }

    /**
     * synchronized on the executor instance, so threads sharing one executor sleep one after
     * another rather than at the same time.
     */
    protected synchronized boolean waitForRandomPeriodOfTime(CloudProviderException e) {
        int numberOfRetries = 0, timeToSleep = 0, randomDelay = 0;

        if (e instanceof EgnyteQpsExceedException) {
            numberOfRetries = ((EgnyteQpsExceedException) e).getNumberOfRetries();
            timeToSleep = ((EgnyteQpsExceedException) e).getTimeToWaitForNextRequest() * 1000;
            randomDelay = random.nextInt(3000);
        } else if (e instanceof BoxRateLimitException) {
            numberOfRetries = ((BoxRateLimitException) e).getNumberOfRetries();
            timeToSleep = ((BoxRateLimitException) e).getTimeToWaitForNextRequest() * 1000;
            randomDelay = random.nextInt(3000);
        } else {
            return false;
        }

        try {
            // Because multiplication binds first, the sleep is the server wait in ms plus jitter
            // times retries. Example: a 2 s wait, jitter 1500 and 3 retries give 2000 + 4500 =
            // 6500 ms; with 0 retries only the 2000 ms applies.
            Thread.sleep(timeToSleep + randomDelay * numberOfRetries);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
            // Restores the interrupt flag so callers can still see it, and returns false so
            // getResponse does not retry.
            Thread.currentThread().interrupt();
            return false;
        }

        return true;
    }

    protected boolean refreshTokenAndTryAgain(CloudProviderRequest request, CloudProviderAuthFailureException e) {

        // Refresh requests themselves are excluded, so an auth failure while refreshing never
        // starts another refresh. Any request of another type returns false.
        if (request instanceof BoxRequest && !(request instanceof BoxRefreshTokenRequest)) {
            if (BoxClient.refreshToken()) {
                return true;
            }
        } else if (request instanceof ShareFileRequest && !(request instanceof ShareFileRefreshTokenRequest)) {
            if (ShareFileClient.refreshToken()) {
                return true;
            }
        }

        return false;
    }
}
