// A small working replacement of Chilkat's CkByteData, written for this app: a growable byte buffer.
package com.chilkatsoft;

import java.io.ByteArrayOutputStream;

public class CkByteData {

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public void appendByteArray(byte[] data) {
        bytes.write(data, 0, data.length);
    }

    byte[] toByteArray() {
        return bytes.toByteArray();
    }
}
