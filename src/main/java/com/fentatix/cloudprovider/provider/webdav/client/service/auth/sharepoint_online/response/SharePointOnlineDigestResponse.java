/*
 * Carries a single form digest string as a WebDavResponse; with no setter, formDigestValue stays
 * null until something outside this class fills it.
 */
package com.fentatix.cloudprovider.provider.webdav.client.service.auth.sharepoint_online.response;

import com.fentatix.cloudprovider.provider.webdav.client.response.WebDavResponse;

public class SharePointOnlineDigestResponse implements WebDavResponse {

    private String formDigestValue;

    public String getFormDigestValue() {
        return formDigestValue;
    }
}
