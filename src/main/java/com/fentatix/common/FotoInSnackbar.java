/*
 * Builds snackbars in the app's colours and keeps a static snooze: delaySnackbarMessage records
 * the current time and a delay in minutes, and shouldShowSnackbar compares a given time against
 * them.
 */
package com.fentatix.common;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fentatix.app.FotoInApplication;
import com.fentatix.construction.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.Date;

public class FotoInSnackbar {

    /**
     * Static state shared by every caller, so one call to delaySnackbarMessage snoozes every
     * snackbar that checks shouldShowSnackbar.
     */
    private static Date savedDate;
    private static int delayDuration;

    public static Snackbar initFotoInSnackbar(View view, String msg, int duration) {

        final Snackbar snackbar = Snackbar.make(view, msg, duration);
        snackbar.setActionTextColor(ContextCompat.getColor(FotoInApplication.getAppContext(), R.color.text_main_color));
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(FotoInApplication.getAppContext(), R.color.fotoin_material_primary));

        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);

        textView.setMaxLines(3);
        textView.setTextColor(ContextCompat.getColor(FotoInApplication.getAppContext(), R.color.text_main_color));
        return snackbar;
    }

    public static void delaySnackbarMessage(int delayMinutes) {
        savedDate = new Date();
        delayDuration = delayMinutes;
    }

    public static boolean shouldShowSnackbar(Date nowDate) {
        // Until a delay has been recorded, showing is always allowed.
        if (savedDate == null) {
            return true;
        }
        long diff = nowDate.getTime() - savedDate.getTime();
        // Converts minutes to milliseconds in int arithmetic before widening: 5 gives 300000, and
        // a wait of exactly that length already counts as elapsed.
        long timeToWait = delayDuration * 60 * 1000;
        return diff >= timeToWait;
    }
}
