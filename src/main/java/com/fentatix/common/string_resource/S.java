/*
 * Static helpers that look up string resources through the application's Resources, either as the
 * plain string or formatted with the given arguments.
 */
package com.fentatix.common.string_resource;

import androidx.annotation.StringRes;

import com.fentatix.app.FotoInApplication;

public final class S {

    private S() {}

    public static String get(@StringRes int resId) {
        return FotoInApplication.getAppResources().getString(resId);
    }

    public static String get(@StringRes int resId, Object... formatArgs) {
        return FotoInApplication.getAppResources().getString(resId, formatArgs);
    }

}
