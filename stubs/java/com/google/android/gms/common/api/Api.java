// Plain stand-in for Google Play services' Api (not rebuilt): names an API a client is built for.
package com.google.android.gms.common.api;

public final class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
