/*
 * Keeps the state of the user transfer flow: a flag for showing the transfer screen, a flag for
 * showing its verify fragment, and a transformation token, each under its own key through the
 * static helpers of AbstractJsonStorage. Every flag setter writes true and its matching remove
 * method erases the key, so each should... getter passes false as the fallback to getBoolean.
 */
package com.fentatix.storage.json.user_transfer;

import com.fentatix.storage.json.AbstractJsonStorage;

public class UserTransferStorage extends AbstractJsonStorage {
    public static final String PREF_SHOW_USER_TRANSFER = "com.fentatix.storage.json.user_transfer.showUserTransfer";
    public static final String PREF_USER_TRANSFORMATION_TOKEN = "com.fentatix.storage.json.user_transfer.UserTransformationToken";
    /**
     * The last key segment, displayUserVerifyFragment, is the same as the one in
     * UserRegistrationStorage; only the package prefix keeps the two keys apart.
     */
    public static final String PREF_DISPLAY_USER_TRANSFER_VERIFY_FRAGMENT = "com.fentatix.storage.json.user_transfer.displayUserVerifyFragment";

    public static void setShowUserTransfer() {
        save(PREF_SHOW_USER_TRANSFER, true);
    }

    public static void removeShowUserTransfer() {
        erase(PREF_SHOW_USER_TRANSFER);
    }

    public static boolean shouldShowUserTransfer() {
        return getBoolean(PREF_SHOW_USER_TRANSFER, false);
    }

    public static void setShowVerifyTransferUserFragment() {
        save(PREF_DISPLAY_USER_TRANSFER_VERIFY_FRAGMENT, true);
    }

    public static void removeShowVerifyTransferUserFragment() {
        erase(PREF_DISPLAY_USER_TRANSFER_VERIFY_FRAGMENT);
    }

    public static boolean shouldShowVerifyTransferUserFragment() {
        return getBoolean(PREF_DISPLAY_USER_TRANSFER_VERIFY_FRAGMENT, false);
    }

    public static void setUserTransformationToken(String token) {
        save(PREF_USER_TRANSFORMATION_TOKEN, token);
    }

    /**
     * Passes null as getString's fallback value, so callers should be ready for a null token.
     */
    public static String getUserTransformationToken() {
        return getString(PREF_USER_TRANSFORMATION_TOKEN, null);
    }

    public static void removeUserTransformationToken() {
        erase(PREF_USER_TRANSFORMATION_TOKEN);
    }
}
