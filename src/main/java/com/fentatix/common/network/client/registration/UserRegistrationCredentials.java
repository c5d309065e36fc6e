package com.fentatix.common.network.client.registration;

/**
 * Sign-up request body: the e-mail and password of the new user account. The with methods set the
 * field and return this same instance.
 */
public class UserRegistrationCredentials {

    private String userEmail;
    private String userPassword;

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public UserRegistrationCredentials withUserEmail(String value) {
        this.userEmail = value;
        return this;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public UserRegistrationCredentials withUserPassword(String value) {
        this.userPassword = value;
        return this;
    }

    /**
     * The password is left out so that logging the credentials never prints it.
     */
    @Override
    public String toString() {
        return "UserRegistrationCredentials{userEmail='" + userEmail + "'}";
    }
}
