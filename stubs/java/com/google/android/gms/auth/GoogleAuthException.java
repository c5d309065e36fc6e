// Plain stand-in for Google Play services' GoogleAuthException (not rebuilt); used by google-api-client-android's GoogleAccountCredential.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
