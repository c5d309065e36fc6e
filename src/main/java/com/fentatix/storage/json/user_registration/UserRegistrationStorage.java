/*
 * Keeps the state of the user registration flow: a registration token and a flag that says whether
 * to show the user verification fragment. Each value sits under its own fully qualified key and is
 * read and written through the static save, getString, getBoolean and erase helpers inherited from
 * AbstractJsonStorage.
 */
package com.fentatix.storage.json.user_registration;

import com.fentatix.storage.json.AbstractJsonStorage;

public class UserRegistrationStorage extends AbstractJsonStorage {
    public static final String PREF_USER_REGISTRATION_TOKEN = "com.fentatix.storage.json.user_registration.UserRegistrationToken";
    public static final String PREF_DISPLAY_USER_VERIFY_FRAGMENT = "com.fentatix.storage.json.user_registration.displayUserVerifyFragment";

    public static void setUserRegistrationToken(String token) {
        save(PREF_USER_REGISTRATION_TOKEN, token);
    }

    public static String getUserRegistrationToken() {
        return getString(PREF_USER_REGISTRATION_TOKEN, null);
    }

    public static void removeUserRegistrationToken() {
        erase(PREF_USER_REGISTRATION_TOKEN);
    }

    /**
     * The flag is only ever written as true. Clearing it goes through
     * removeShowVerifyUserFragment, and the reader passes false as getBoolean's fallback value.
     */
    public static void setShowVerifyUserFragment() {
        save(PREF_DISPLAY_USER_VERIFY_FRAGMENT, true);
    }

    public static void removeShowVerifyUserFragment() {
        erase(PREF_DISPLAY_USER_VERIFY_FRAGMENT);
    }

    public static boolean shouldShowVerifyUserFragment() {
        return getBoolean(PREF_DISPLAY_USER_VERIFY_FRAGMENT, false);
    }
}
