/*
 * Holds two strings, a user hint and a mask value, with no validation or equality logic of its
 * own; the no-argument constructor leaves both null.
 */
package com.fentatix.report.custom.domain.config;

public class InputMask {

    private String userHint;
    private String value;

    public InputMask() {
    }

    public InputMask(final String userHint, final String value) {
        this.userHint = userHint;
        this.value = value;
    }

    public String getUserHint() {
        return userHint;
    }

    public void setUserHint(final String userHint) {
        this.userHint = userHint;
    }

    public String getValue() {
        return value;
    }

    public void setValue(final String value) {
        this.value = value;
    }
}
