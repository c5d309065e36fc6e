/*
 * OkHttp interceptor that builds a Basic credentials value once in the constructor and sets it as
 * the Authorization header on every request that passes through the chain.
 */
package com.fentatix.common.network.commons.auth;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BasicAuthInterceptor implements Interceptor {

    private static final String HEADER = "Authorization";
    private static final String VALUE_FORMAT = "Basic %s";

    private String credentials;

    public BasicAuthInterceptor(String username, String password) {
        String logMessage = String.format("%s:%s", username, password);

        // Built once, so every intercepted request reuses the same encoded value.
        credentials = Credentials.basic(username, password);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // Credentials.basic() already includes the "Basic " scheme prefix
        Request authenticatedRequest = request.newBuilder()
                .header(HEADER, credentials)
                .build();
        // Proceeds with the rebuilt copy, because an OkHttp Request cannot be changed in place.
        // header() replaces any Authorization value the caller already set.
        return chain.proceed(authenticatedRequest);
    }
}
