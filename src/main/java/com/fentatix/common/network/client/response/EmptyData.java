/*
 * A type with no fields; of() returns a new instance on every call.
 */
package com.fentatix.common.network.client.response;

public class EmptyData {

    public static EmptyData of() {
        return new EmptyData();
    }

}
