/*
 * Runs a request through HttpClient.send and hands the raw response, together with the request, to
 * ResponseMapper. execute returns the mapped CloudProviderResponse, while download and upload
 * discard it.
 */
package com.fentatix.cloudprovider.provider.webdav.client.http;

import com.belladati.httpclientandroidlib.HttpResponse;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.provider.webdav.client.http.mapper.ResponseMapper;
import com.fentatix.cloudprovider.provider.webdav.client.request.WebDavRequest;

/**
 * Adds response mapping on top of HttpClient; each instance serves one request and closes its
 * client once the response is mapped.
 */
public class WebDavHttpClient extends HttpClient {
    public WebDavHttpClient(WebDavRequest request) {
        super(request);
    }

    public CloudProviderResponse execute(){
        try {
            HttpResponse httpResponse = send();
            return new ResponseMapper().read(httpResponse, request);
        } finally {
            // In finally so the client is released even when send or mapping throws, yet only
            // after the mapper has read the response.
            close();
        }
    }

    public void download(){
        try {
            HttpResponse httpResponse = send();
            new ResponseMapper().read(httpResponse, request);
        } finally {
            close();
        }
    }


    public void upload(){
        try {
            HttpResponse httpResponse = send();
            new ResponseMapper().read(httpResponse, request);
        } finally {
            close();
        }
    }
}
