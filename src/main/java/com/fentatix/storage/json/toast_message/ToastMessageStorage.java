/*
 * Reads and writes one ToastMessages object under a single fixed preference key through
 * AbstractJsonStorage, and exposes the built-in default for a message key. Saving hands
 * SaveJsonDataTask a Savable whose getData returns the given object and whose getKey returns that
 * same key, and erase clears only that key.
 */
package com.fentatix.storage.json.toast_message;

import com.fentatix.common.domain.toast_messages.ToastMessages;
import com.fentatix.storage.json.AbstractJsonStorage;
import com.fentatix.storage.json.Savable;

public class ToastMessageStorage extends AbstractJsonStorage {
    private static final String PREF_TOAST_MESSAGES = "com.fentatix.storage.json.toast_messages.toast_messages";

    public static ToastMessages getToastMessages() {
        return AbstractJsonStorage.getObject(PREF_TOAST_MESSAGES, ToastMessages.class, new ToastMessages());
    }

    public static void setToastMessages(final ToastMessages toastMessages) {
        new SaveJsonDataTask(new Savable() {
            @Override
            public Object getData() {
                return toastMessages;
            }

            @Override
            public String getKey() {
                return PREF_TOAST_MESSAGES;
            }
        }).execute();
    }

    /**
     * ToastMessageDefaults.getDefault is package-private, so this public method is the route other
     * packages use to read the built-in texts.
     */
    public static ToastMessages.ToastMessage getDefault(String key) {
        ToastMessages.ToastMessage toastMessage = ToastMessageDefaults.getDefault(key);

        return (toastMessage == null) ? ToastMessages.ToastMessage.EMPTY : toastMessage;
    }

    public static void erase() {
        AbstractJsonStorage.erase(PREF_TOAST_MESSAGES);
    }
}
