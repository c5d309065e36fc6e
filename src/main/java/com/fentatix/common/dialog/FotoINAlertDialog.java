/*
 * Subclass of the appcompat AlertDialog whose protected constructors only forward to the parent.
 * Its Builder overrides setTitle(int), setCustomTitle and setView just to call super, and it
 * inherits create, so the dialogs it builds are appcompat AlertDialogs; unlike
 * AbstractFotoInDialog's builder, it keeps titles.
 */
package com.fentatix.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

public class FotoINAlertDialog extends AlertDialog implements DialogInterface {

    protected FotoINAlertDialog(Context context) {
        super(context);
    }

    protected FotoINAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected FotoINAlertDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder extends AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        public AlertDialog.Builder setTitle(int titleId) {
            return super.setTitle(titleId);
        }

        @Override
        public AlertDialog.Builder setCustomTitle(View customTitleView) {
            return super.setCustomTitle(customTitleView);
        }

        @Override
        public AlertDialog.Builder setView(View view) {
            return super.setView(view);
        }

    }


}
