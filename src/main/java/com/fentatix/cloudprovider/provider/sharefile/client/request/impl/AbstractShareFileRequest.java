/*
 * Base class for the client's request objects. Subclasses supply the HTTP method, and this class
 * derives the method name, bearer header value and client credentials from it and from
 * AuthenticationService.getAuthData(). That data is read again on every call, so each value
 * reflects the data current when it is asked for.
 */
package com.fentatix.cloudprovider.provider.sharefile.client.request.impl;

import com.fentatix.cloudprovider.client.request.RequestMethod;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.cloudprovider.provider.sharefile.client.security.ShareFileAuthData;
import com.fentatix.cloudprovider.provider.sharefile.client.service.auth.AuthenticationService;
import com.fentatix.cloudprovider.provider.webdav.client.security.webdav_storage_data_text.WebDavStorageDataText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class AbstractShareFileRequest {

    public abstract RequestMethod getRequestMethod();

    public WebDavStorageDataText getStorageDataText() {
        return null;
    }

    /**
     * For an access token T the value is "Bearer T". The token is read at call time, so a
     * refreshed token is picked up without rebuilding the request.
     */
    public String getAuthorizationString() {
        return "Bearer " + AuthenticationService.getAuthData().getAccessToken();
    }

    public ShareFileAuthData getAuthData(){
        return AuthenticationService.getAuthData();
    }

    public String getRequestMethodName() {
        return getRequestMethod().getValue();
    }

    public String getClientId() {
        return AuthenticationService.getAuthData().getClientId();
    }

    public String getClientSecret() {
        return AuthenticationService.getAuthData().getClientSecret();
    }

    /**
     * URL-encodes the path as UTF-8, escaping separators too: "Docs/a b" becomes "Docs%2Fa+b". An
     * empty path gives "".
     */
    protected String encodePath(String path){
        if (!StringUtils.isEmpty(path))
            try {
                return URLEncoder.encode(path, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        return "";
    }
}
