package com.fentatix.common;

import android.util.Base64;
import android.util.Patterns;

import java.nio.charset.StandardCharsets;

/**
 * E-mail address checks, and the address carried by an invite link.
 */
public final class EmailValidator {

    private EmailValidator() {
    }

    /**
     * The whole text must be one address: surrounding spaces make it invalid.
     */
    public static boolean isValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Decodes the e-mail parameter of an invite link, fotoin://login?email=VALUE. VALUE is the
     * address Base64-encoded (URL-safe or standard alphabet, padding optional), or the address
     * itself. Query decoding turns a '+' of VALUE into a space, which is turned back here. Gives ""
     * when VALUE holds no valid address, so a broken link starts no log-in.
     */
    public static String decodeEmailInvite(String encodedEmail) {
        if (encodedEmail == null) {
            return "";
        }
        final String value = encodedEmail.trim().replace(' ', '+');
        if (value.indexOf('@') >= 0) {
            return isValid(value) ? value : "";
        }
        try {
            final String base64 = value.replace('-', '+').replace('_', '/');
            final String email = new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8).trim();
            return isValid(email) ? email : "";
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
