package com.fentatix.common.domain.json.entity.user_transformation;

/**
 * The address the backend sent a verification e-mail to.
 */
public class UserTransformationEmail {

    private String email;

    public String getEmail() {
        return email;
    }
}
