/*
 * Enumerates login, registration and password reset steps as event values.
 */
package com.fentatix.app.events.impl;

public enum LogInStateEvent {
    LOGIN_EMAIL,
    LOGIN_PASSWORD,
    LOGIN_SSO,
    REGISTRATION_EMAIL,
    REGISTRATION_PASSWORD,
    PASSWORD_RESET;
}
