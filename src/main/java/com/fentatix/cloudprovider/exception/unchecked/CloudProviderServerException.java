/*
 * Server-side failure, mapped by the storage exception factory to ERROR_RESPONSE_FROM_SERVER.
 */
package com.fentatix.cloudprovider.exception.unchecked;

public class CloudProviderServerException extends CloudProviderException {

    private static final long serialVersionUID = 1L;

    public CloudProviderServerException(String message, Exception e) {
        super(message, e);
    }

}
