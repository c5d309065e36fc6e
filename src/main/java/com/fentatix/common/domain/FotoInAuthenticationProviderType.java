/*
 * Four provider constants, including None; RegistrationResult stores one of them.
 */
package com.fentatix.common.domain;

public enum FotoInAuthenticationProviderType {

    None,
    UserNameAndPassword,
    Microsoft,
    Google;

}
