/*
 * Holds a shared yyyy-MM-dd formatter for titles and a helper that puts a localized unknown label
 * in place of blank text.
 */
package com.fentatix.common;

import com.fentatix.common.string_resource.S;
import com.fentatix.construction.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class LabelUtil {

    public static final DateFormat TITLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    private LabelUtil() {
        super();
    }

    public static String getStringOrUnknown(String value) {
        // Null, empty and whitespace-only values all yield the unknown label; other values come
        // back trimmed, so "  A  " becomes "A".
        if (value == null || value.trim().length() == 0) {
            return S.get(R.string.photo_meta_unknown);
        } else {
            return value.trim();
        }
    }
}
