package com.fentatix.common.domain.json.entity.user_transformation;

/**
 * The token the backend answers a user transformation with.
 */
public class UserTransformationToken {

    private String token;

    public String getToken() {
        return token;
    }
}
