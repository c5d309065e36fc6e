/*
 * Drives ResponseReader.read with canned HttpURLConnection replies and checks which exception each
 * error status becomes. A 404 becomes a request exception carrying its status and a 401 an auth
 * failure. Box's 429 and Egnyte's over-QPS 403 become rate-limit exceptions carrying a wait. The
 * connection helper fakes the status, the headers and an empty error body without touching the
 * network. The last test checks that 401 replies read on one thread do not change how a 401 is
 * handled on another.
 */
package com.fentatix.cloudprovider.client.response.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.fentatix.cloudprovider.exception.CloudProviderRequestException;
import com.fentatix.cloudprovider.exception.box.BoxRateLimitException;
import com.fentatix.cloudprovider.exception.egnyte.impl.EgnyteQpsExceedException;
import com.fentatix.cloudprovider.exception.unchecked.CloudProviderAuthFailureException;
import com.fentatix.cloudprovider.provider.box.client.request.impl.BoxGetFileRequest;
import com.fentatix.cloudprovider.provider.egnyte.client.request.impl.EgnyteGetFileRequest;
import com.fentatix.cloudprovider.provider.egnyte.client.security.EgnyteAuth;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResponseReaderTest {

	@Test
	public void notFoundIsARequestExceptionWithItsStatus() throws Exception {
		CloudProviderRequestException e = assertThrows(CloudProviderRequestException.class,
				() -> ResponseReader.read(connection(404, new HashMap<>()), new BoxGetFileRequest("1")));

		assertEquals(404, e.getStatusCode());
	}

	@Test
	public void unauthorizedIsAnAuthFailure() throws Exception {
		assertThrows(CloudProviderAuthFailureException.class,
				() -> ResponseReader.read(connection(401, new HashMap<>()), new BoxGetFileRequest("1")));
	}

	@Test
	public void boxTooManyRequestsCarriesTheRetryAfterWait() throws Exception {
		Map<String, String> headers = new HashMap<>();
		// The 7 in Retry-After must come back unchanged as the wait before the next request.
		headers.put("Retry-After", "7");

		BoxRateLimitException e = assertThrows(BoxRateLimitException.class,
				() -> ResponseReader.read(connection(429, headers), new BoxGetFileRequest("1")));

		assertEquals(7, e.getTimeToWaitForNextRequest());
	}

	@Test
	public void egnyteForbiddenOverQpsIsAQpsLimitToRetry() throws Exception {
		Map<String, String> headers = new HashMap<>();
		headers.put("X-Mashery-Error-Code", "ERR_403_DEVELOPER_OVER_QPS");

		EgnyteQpsExceedException e = assertThrows(EgnyteQpsExceedException.class,
				() -> ResponseReader.read(connection(403, headers), new EgnyteGetFileRequest(new EgnyteAuth("tok", "Bearer", "acme"), "/Shared/a.jpg")));

		// No Retry-After header is given here, so the wait of 5 comes from ResponseReader's
		// handling of the over-QPS error code, not from the reply.
		assertEquals(5, e.getTimeToWaitForNextRequest());
	}

	@Test
	public void unauthorizedRepliesOnAnotherThreadDoNotUseUpThisThreadsRetries() throws Exception {
		// The other thread reads a 404 and then four 401s; each read throws, and those exceptions
		// are dropped.
		Thread other = new Thread(() -> {
			for (int code : new int[] {404, 401, 401, 401, 401}) {
				try {
					ResponseReader.read(connection(code, new HashMap<>()), new BoxGetFileRequest("1"));
				} catch (Exception expected) {
				}
			}
		});
		other.start();
		// join makes every read on the other thread finish before this thread reads its own 401.
		other.join();

		assertThrows(CloudProviderAuthFailureException.class,
				() -> ResponseReader.read(connection(401, new HashMap<>()), new BoxGetFileRequest("1")));
	}

	/**
	 * Builds a connection that never opens a socket: connect and disconnect do nothing,
	 * getHeaderField returns null for any header not in the map, and getErrorStream gives an empty
	 * body.
	 */
	private static HttpURLConnection connection(final int code, final Map<String, String> headers) throws Exception {
		return new HttpURLConnection(new URL("http://localhost:9/")) {
			@Override
			public int getResponseCode() {
				return code;
			}

			@Override
			public String getHeaderField(String name) {
				return headers.get(name);
			}

			@Override
			public InputStream getErrorStream() {
				return new ByteArrayInputStream(new byte[0]);
			}

			@Override
			public void disconnect() {
			}

			@Override
			public boolean usingProxy() {
				return false;
			}

			@Override
			public void connect() {
			}
		};
	}
}
