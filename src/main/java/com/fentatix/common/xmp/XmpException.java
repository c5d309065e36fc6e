package com.fentatix.common.xmp;

/**
 * Exception thrown when an exception occurred during reading or writing from or to the XMP metadata section
 */
public class XmpException extends Exception {

    private static final long serialVersionUID = -693910796023180172L;

    public XmpException(String message) {
        super(message);
    }
    /**
     * Keeps the underlying cause so its stack trace survives the wrapping.
     */
    public XmpException(String message, Throwable ex) {
        super(message, ex);
    }
}
