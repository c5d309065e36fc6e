/*
 * Labels which of three authentication flows an authenticator instance was built for.
 */
package com.fentatix.storage.ms_graph.auth;

public enum MsGraphAuthMode {
    REGISTRATION,
    REFRESH_TOKEN,
    SSO
}
