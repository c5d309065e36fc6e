// Plain stand-in for Google Play services' Result (not rebuilt).
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
