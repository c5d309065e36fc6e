/*
 * Builds a GET request to the Box search endpoint for one page of matches, expecting a JSON reply
 * read as a BoxSearchCollection. The constructor URL-encodes the search text once. getUri and
 * getQuery then join it with the page size and offset on every call, and the request sends no body
 * and no extra headers.
 */
package com.fentatix.cloudprovider.provider.box.client.request.impl;

import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.client.response.CloudProviderResponse;
import com.fentatix.cloudprovider.common.ContentType;
import com.fentatix.cloudprovider.provider.box.client.request.BoxRequest;
import com.fentatix.cloudprovider.provider.box.client.response.impl.BoxSearchCollection;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Create a BoxSearchRequest to search entries on Box
 */
public class BoxSearchRequest extends AbstractBoxRequest implements BoxRequest {

    /**
     * Page size and start position are stored as given, with no range check, and written into the
     * query string as plain decimal numbers.
     */
    private final int limit;
    private final int offset;
    /**
     * Holds the URL-encoded form of the search text rather than the raw input, and stays null when
     * the constructor receives null.
     */
    private String query;

    /**
     * @param query
     *            what to search
     * @param limit
     *            maximum number of items to return in a page
     * @param offset
     *            the paging offset
     */
    public BoxSearchRequest(final String query, final int limit, final int offset) {
        super();
        this.limit = limit;
        this.offset = offset;
        if (query != null) {
            try {
                // URLEncoder turns spaces into plus signs and percent-escapes reserved characters,
                // so the text "my file" is stored as my+file.
                this.query = URLEncoder.encode(query, "UTF-8");
            } catch (final UnsupportedEncodingException e) {
                this.query = null;
            }
        }
    }

    @Override
    public String getUri() {
        // The query string is appended directly to the path, so the full address carries the
        // search text, limit and offset without any further assembly.
        return "https://api.box.com/2.0/search" + this.getQuery();
    }

    @Override
    public Class<? extends CloudProviderResponse> getResponseClass() {
        return BoxSearchCollection.class;
    }

    @Override
    public String getContentType() {
        return ContentType.JSON.getValue();
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }

    @Override
    public ContentType getResponseContentType() {
        return ContentType.JSON;
    }

    @Override
    public boolean hasQuery() {
        return true;
    }

    @Override
    public boolean hasRequestBody() {
        return false;
    }

    @Override
    public String getQuery() {
        // For the query "my file", limit 20 and offset 0, this returns
        // ?query=my+file&limit=20&offset=0, with the parameters always in that order.
        return "?query=" + this.query + "&limit=" + this.limit + "&offset=" + this.offset;
    }

    @Override
    public String getRequestBody() {
        return null;
    }

    @Override
    public boolean hasRequestHeaders() {
        return false;
    }

    @Override
    public Map<String, String> getRequestHeader() {
        return null;
    }

}
