// Plain stand-in for MSAL's Prompt (not rebuilt).
package com.microsoft.identity.client;

public enum Prompt {
    SELECT_ACCOUNT,
    LOGIN,
    CONSENT,
    WHEN_REQUIRED
}
