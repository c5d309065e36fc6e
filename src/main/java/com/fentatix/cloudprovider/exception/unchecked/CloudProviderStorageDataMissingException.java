package com.fentatix.cloudprovider.exception.unchecked;

/**
 * Exception that explains that no
 * {@link com.fentatix.cloudprovider.common.CloudProviderStorageDataText} is specified.
 * 
 */
public class CloudProviderStorageDataMissingException extends CloudProviderException {

	/**
	 * Message-only form with a null cause; create matches no branch, so it wraps as UNKNOWN.
	 */
	public CloudProviderStorageDataMissingException(String message) {
		this(message, null);
	}

    public CloudProviderStorageDataMissingException(String message, Exception e) {
        super(message, e);
    }

}
