/*
 * Counts how many annotation warnings have been shown, kept as an integer under one key.
 */
package com.fentatix.storage.json.limits;

import com.fentatix.storage.json.AbstractJsonStorage;

public class ToastMessageDisplayLimitStorage extends AbstractJsonStorage {

    private static final String PREF_ANNOTATION_WARNING_LIMITS = "display_annotation_warning_limits";

    public static void increaseNumberOfCurrentAnnotationWarning() {
        // Read then write: with nothing stored, the fallback 0 makes the first call save 1.
        save(PREF_ANNOTATION_WARNING_LIMITS, getNumberOfCurrentAnnotationWarning()+1);
    }

    public static Integer getNumberOfCurrentAnnotationWarning() {
        return getInteger(PREF_ANNOTATION_WARNING_LIMITS,0);
    }
}
