/*
 * Four account modes, each tied to a fixed integer code from 0 to 3 that getType returns.
 */
package com.fentatix.log_in_user;

public enum UserAccountMode {
    CREATE_ACCOUNT(0),
    CREATE_COMPANY_ACCOUNT(1),
    LOG_OUT(2),
    LOG_IN(3);

    private final int type;

    UserAccountMode(int pType) {
        type = pType;
    }

    public int getType() {
        return type;
    }

}
