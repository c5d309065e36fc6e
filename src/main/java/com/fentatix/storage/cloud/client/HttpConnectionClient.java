package com.fentatix.storage.cloud.client;

import com.belladati.httpclientandroidlib.impl.client.CloseableHttpClient;
import com.belladati.httpclientandroidlib.impl.client.HttpClientBuilder;

/**
 * One shared HTTP client for plain downloads (company logo, geocoding). It is never closed; its
 * pooled connections serve every caller. System properties (proxy, trust store) are honoured.
 */
public class HttpConnectionClient {

    private static CloseableHttpClient httpClient;

    private HttpConnectionClient() {
    }

    public static synchronized CloseableHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = HttpClientBuilder.create().useSystemProperties().build();
        }
        return httpClient;
    }
}
