/*
 * Authentication failure, which the storage exception factory turns into an AUTH_FAILURE reason.
 */
package com.fentatix.cloudprovider.exception.unchecked;

public class CloudProviderAuthFailureException extends CloudProviderException{

    private static final long serialVersionUID = 1L;

    public CloudProviderAuthFailureException(String message, Exception e){
        super(message, e);
    }

}
