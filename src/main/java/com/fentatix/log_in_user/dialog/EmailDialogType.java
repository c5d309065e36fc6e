/*
 * Kinds of email dialog, stored by ordinal, so their order matters.
 */
package com.fentatix.log_in_user.dialog;

public enum EmailDialogType {
    RESET_PASSWORD, REGISTRATION_INSTRUCTIONS, SEND_FEEDBACK
}
