package com.fentatix.cloudprovider.common;

import java.io.IOException;

/**
 * Base64 in the standard alphabet with padding.
 */
public class Base64 {

    private Base64() {
    }

    /**
     * Input that is not valid Base64 is reported as an IOException.
     */
    public static byte[] decode(String encoded) throws IOException {
        try {
            return java.util.Base64.getDecoder().decode(encoded);
        } catch (IllegalArgumentException e) {
            throw new IOException("Invalid Base64 input", e);
        }
    }

    public static String encodeBytes(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }
}
