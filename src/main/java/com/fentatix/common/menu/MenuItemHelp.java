package com.fentatix.common.menu;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The Help menu item: opens the help and support pages in the browser.
 */
public final class MenuItemHelp {

    /** The same support site the tag editor and the report template picker link to. */
    static final String HELP_URL = "http://support.example";

    private MenuItemHelp() {
    }

    /**
     * Does nothing when the device has no browser.
     */
    public static void openFotoInHelpWeb(Context context) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(HELP_URL));
        // A context that is not an activity needs a task of its own to start the browser in.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // nothing to show the page with
        }
    }
}
