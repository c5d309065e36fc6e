/*
 * Enumerates two registration failure outcomes: invalid credentials and connection problems.
 */
package com.fentatix.app.events.impl;

public enum RegistrationResultEvent {
    INVALID_CREDENTIALS,
    CONNECTION_PROBLEMS
}
