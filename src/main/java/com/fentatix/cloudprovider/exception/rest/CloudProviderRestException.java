package com.fentatix.cloudprovider.exception.rest;

import com.fentatix.cloudprovider.exception.unchecked.CloudProviderException;

/**
 * Parent of the REST failures; the storage exception factory maps this class and every subclass to
 * API_ERROR.
 */
public class CloudProviderRestException extends CloudProviderException {

    private static final long serialVersionUID = 1L;

    public CloudProviderRestException(String message, Exception cause){
        super(message, cause);
    }

}
