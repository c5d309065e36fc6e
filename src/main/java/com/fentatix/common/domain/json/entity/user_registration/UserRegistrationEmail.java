package com.fentatix.common.domain.json.entity.user_registration;

/**
 * An e-mail address sent to, or answered by, the registration calls.
 */
public class UserRegistrationEmail {

    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
