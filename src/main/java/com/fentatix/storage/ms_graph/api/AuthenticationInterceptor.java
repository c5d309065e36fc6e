package com.fentatix.storage.ms_graph.api;

import com.fentatix.cloudprovider.auth.CloudProviderToken;
import com.fentatix.cloudprovider.auth.OAuthToken;
import com.fentatix.cloudprovider.common.callback.CloudProviderTokenCallback;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs every Microsoft Graph request with the bearer token the callback holds at that moment.
 * Without a token the request goes out unsigned, and Graph answers 401.
 */
public class AuthenticationInterceptor implements Interceptor {

    private final CloudProviderTokenCallback tokenCallback;

    public AuthenticationInterceptor(CloudProviderTokenCallback tokenCallback) {
        this.tokenCallback = tokenCallback;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        CloudProviderToken token = tokenCallback.getToken(OAuthToken.class);
        if (token != null && token.getAccessToken() != null && !token.getAccessToken().isEmpty()) {
            request = request.newBuilder()
                    .header("Authorization", "Bearer " + token.getAccessToken())
                    .build();
        }
        return chain.proceed(request);
    }
}
