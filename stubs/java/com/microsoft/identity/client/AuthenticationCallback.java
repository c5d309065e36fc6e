// Plain stand-in for MSAL's AuthenticationCallback (not rebuilt).
package com.microsoft.identity.client;

public interface AuthenticationCallback extends SilentAuthenticationCallback {
    void onCancel();
}
