/*
 * Default executor for ordinary calls: opens a connection, sends headers and any string body, and
 * returns whatever getResponse produces, including the results of its retries.
 */
package com.fentatix.cloudprovider.client.request.executor;

import com.fentatix.cloudprovider.client.request.CloudProviderRequest;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;

import java.net.HttpURLConnection;

public final class RequestExecutor extends AbstractCloudProviderRequestExecutor {

    @Override
    public CloudProviderResponse execute(CloudProviderRequest request) {
        HttpURLConnection connection = openConnection(request);

        try {

            sendBasicRequest(connection, request);

            return getResponse(connection, request);

        } finally {
            // Runs on success and on failure; each retry opens and releases its own connection.
            connection.disconnect();
        }
    }
}
