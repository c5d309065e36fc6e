package com.fentatix.common.domain.json.entity.user_registration;

/**
 * The token the backend answers a user registration with.
 */
public class UserRegistrationToken {

    private String token;

    public String getToken() {
        return token;
    }
}
