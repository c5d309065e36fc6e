/*
 * Holds the content URI for single photos served by PhotoProvider.
 */
package com.fentatix.photo_editor.provider;

import android.net.Uri;

public final class PhotoContract {

    public static final Uri CONTENT_URI = Uri.parse("content://" + PhotoProvider.AUTHORITY + "/photo");

    private PhotoContract() {
    }
}
