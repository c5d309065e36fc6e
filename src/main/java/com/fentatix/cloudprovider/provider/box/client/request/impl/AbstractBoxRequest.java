/*
 * Shared base for the Box request classes. It builds the bearer authorization value from the
 * authentication data that AuthenticationService holds statically. It also turns each subclass's
 * RequestMethod into its name.
 */
package com.fentatix.cloudprovider.provider.box.client.request.impl;

import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.cloudprovider.provider.box.client.service.auth.AuthenticationService;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;

public abstract class AbstractBoxRequest {
    public String getAuthorizationString() {
        // Returns null when no auth data is held or StringUtils reports the access token as empty,
        // so no bare "Bearer " value is produced. The auth data is read again on each call.
        if (AuthenticationService.getAuthData() != null && !StringUtils.isEmpty(AuthenticationService.getAuthData().getAccessToken())) {
            return "Bearer " + AuthenticationService.getAuthData().getAccessToken();
        }

        return null;
    }

    public String getRequestMethodName() {
        return getRequestMethod().getValue();
    }

    public abstract RequestMethod getRequestMethod();

    /**
     * Box requests carry no WebDAV storage text here, so the base returns null unless a subclass
     * overrides it.
     */
    public WebDavStorageDataText getStorageDataText() {
        return null;
    }
}
