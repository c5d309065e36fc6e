/*
 * Shows toasts whose text is looked up by key in ToastMessageStorage. When the stored entry is the
 * EMPTY sentinel, the lookup falls back to ToastMessageStorage.getDefault. Parameters are then
 * filled in, and the message itself decides whether the toast is long or short. The public
 * overloads only supply defaults (ONLY_IN_FOREGROUND, no inserts, keyboard flag) and funnel into
 * the private show, which hands the text to T. The list overload merges several messages into one
 * toast, and showOnLockedScreen uses T's orientation-aware path.
 */
package com.fentatix.common.toast;

import android.app.Activity;
import android.widget.Toast;

import com.fentatix.common.domain.toast_messages.ToastMessages;
import com.fentatix.common.domain.toast_messages.ToastMessages.ToastMessage;
import com.fentatix.storage.json.toast_message.ToastMessageStorage;

import java.util.List;

public final class FotoInToast {

    private FotoInToast() {}

    public static final void show( String key, T.Show show, String... inserts ) {
        show( false, key, show, inserts );
    }

    public static final void showWithKeyboardOnScreen( String key, T.Show show, String... inserts ) {
        show( true, key, show, inserts );
    }

    public static final void show( String key, T.Show show ) {
        // Passing an explicit empty array makes this resolve to the varargs overload rather than
        // call itself.
        show( key, show, new String[0] );
    }

    public static final void showOnLockedScreen(Activity activity, String key) {
        ToastMessage message = ToastMessageStorage.getToastMessages().get(key);
        // The comparison is by identity, so only the EMPTY instance itself triggers the default
        // lookup. No parameters are inserted on this path.
        if (message == ToastMessages.ToastMessage.EMPTY) {
            message = ToastMessageStorage.getDefault(key);
        }

        if (message.isLong()) {
            T.showOnLockedScreen(activity, message.getMessage(), Toast.LENGTH_LONG);
        } else {
            T.showOnLockedScreen(activity, message.getMessage(), Toast.LENGTH_SHORT);
        }
    }
    public static final void showWithKeyboardOnScreen( String key, T.Show show ) {
        showWithKeyboardOnScreen( key, show, new String[0] );
    }

    public static final void show( String key ) {
        show( key, T.Show.ONLY_IN_FOREGROUND, new String[0] );
    }

    public static final void showWithKeyboardOnScreen(String key) {
        showWithKeyboardOnScreen( key, T.Show.ONLY_IN_FOREGROUND, new String[0] );
    }

    public static final void show( String key, String... inserts ) {
        show( key, T.Show.ONLY_IN_FOREGROUND, inserts );
    }

    public static final void showWithKeyboardOnScreen( String key, String... inserts ) {
        showWithKeyboardOnScreen( key, T.Show.ONLY_IN_FOREGROUND, inserts );
    }

    /**
     * Shared path for every single-key overload. The keyboard flag only selects which of T's
     * display methods is used, while the duration comes from the message.
     */
    private static final void show( boolean useKeyboardOnScreen, String key, T.Show show, String... inserts ) {
        ToastMessage message = ToastMessageStorage.getToastMessages().get( key );

        if ( message == ToastMessages.ToastMessage.EMPTY ) {
            message = ToastMessageStorage.getDefault( key );
        }

        // Inserts must happen before getMessage() so that the shown text contains them.
        message.insertParams( inserts );
        if ( message.isLong() ) {
            if ( useKeyboardOnScreen ) {
                T.longMsgWithKeyboardOnScreen( message.getMessage(), show );
            } else {
                T.longMsg( message.getMessage(), show );
            }

        } else {
            if ( useKeyboardOnScreen ) {
                T.shortMsgWithKeyboardOnScreen( message.getMessage(), show );
            } else {
                T.shortMsg( message.getMessage(), show );
            }
        }

    }

    /**
     * Pairs a message key with its insert values for the list overload. The one-argument
     * constructor stores an empty array, so insertParams always receives an array.
     */
    public static class KeyAndParams {
        private String key;
        private String[] params;

        public KeyAndParams( String key ) {
            this.key = key;
            this.params = new String[0];
        }

        public KeyAndParams( String key, String[] params ) {
            this.key = key;
            this.params = params;
        }

        public final String getKey() {
            return key;
        }

        public final String[] getParams() {
            return params;
        }
    }

    /**
     * Builds one combined toast from several keyed messages, in list order. An empty list produces
     * an empty text shown as a short toast.
     */
    public static final void show( List<KeyAndParams> messages, T.Show show ) {
        ToastMessages list = ToastMessageStorage.getToastMessages();

        boolean isLong = false;
        String message = "";

        for ( int i = 0; i < messages.size(); i++ ) {
            KeyAndParams kap = messages.get( i );
            ToastMessage ts = list.get( kap.getKey() );

            if ( ts == ToastMessages.ToastMessage.EMPTY ) {
                ts = ToastMessageStorage.getDefault( kap.getKey() );
            }

            // Once any entry is long, the whole combined toast is long. For example, short, long,
            // short gives a long toast.
            isLong = (isLong || ts.isLong());

            ts.insertParams( kap.getParams() );

            // A newline goes between entries but not before the first, so messages "A" and "B"
            // become "A\nB".
            if ( i != 0 ) message += "\n";

            message += ts.getMessage();
        }

        if ( isLong ) {
            T.longMsg( message, show );
        } else {
            T.shortMsg( message, show );
        }
    }

}
