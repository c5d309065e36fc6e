/*
 * WebDAV requests expose, beyond CloudProviderRequest, their fully built target URI and the
 * credentials they send.
 */
package com.fentatix.cloudprovider.provider.webdav.client.request;

import com.fentatix.cloudprovider.client.request.CloudProviderRequest;
import com.fentatix.cloudprovider.provider.webdav.client.security.WebDavAuth;

import java.net.URI;

public interface WebDavRequest extends CloudProviderRequest {

	URI getRequestUri();

	WebDavAuth getAuthData();
}
