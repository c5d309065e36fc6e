/*
 * Supplies the client id and client secret used for authentication.
 */
package com.fentatix.cloudprovider.common.callback;

public interface EnvironmentCallback {

    String getClientId();

    String getClientSecret();

}
