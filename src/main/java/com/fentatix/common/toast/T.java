/*
 * Static toast dispatcher that decides, per Show policy, whether a message is displayed now,
 * queued or dropped. ALWAYS displays at once, and both foreground policies display at once while
 * FotoInApplication reports the app in the foreground. Otherwise WHEN_IN_FOREGROUND adds the text
 * to one of two synchronized queues and ONLY_IN_FOREGROUND drops it. init() registers the
 * visibility listener that drains both queues, short ones first, when the app returns to the
 * foreground. showOnLockedScreen instead builds a custom rotated toast driven by an orientation
 * listener.
 */
package com.fentatix.common.toast;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fentatix.app.FotoInApplication;
import com.fentatix.app.interfaces.OnVisibilityChangeListener;
import com.fentatix.camera.CameraOrientationUtil;
import com.fentatix.common.string_resource.S;
import com.fentatix.common.widget.VerticalTextView;
import com.fentatix.construction.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class T {

    /**
     * Queued texts awaiting foreground. The lists are synchronized because adds can come from any
     * thread, while draining locks the list itself to copy and clear it as one step.
     */
    private static final List<String> longToastsToShow = Collections.synchronizedList( new ArrayList<String>() );
    private static final List<String> shortToastsToShow = Collections.synchronizedList( new ArrayList<String>() );

    /**
     * A single listener instance created when the class loads, so every init() call registers the
     * same object.
     */
    private static final OnVisibilityChangeListener onVisibilityChangeListener = createOnVisibilityChangeListener();

    private T() {}

    /**
     * The int and String overloads without a policy default to ONLY_IN_FOREGROUND, so they drop
     * the message while in the background.
     */
    public static void longMsg( int resource ) {
        longMsg( resource, Show.ONLY_IN_FOREGROUND );
    }

    public static void shortMsg( int resource ) {
        shortMsg( resource, Show.ONLY_IN_FOREGROUND );
    }

    public static void longMsg( String message ) {
        longMsg( message, Show.ONLY_IN_FOREGROUND );
    }

    public static void shortMsg( String message ) {
        shortMsg( message, Show.ONLY_IN_FOREGROUND );
    }

    public static void longMsg( int resource, Show show ) {
        // ALWAYS is checked first because shouldShowNow returns false for it. A null policy
        // matches no branch, so the message is silently dropped.
        if ( Show.ALWAYS.equals( show ) ) {
            showMessage( resource, Toast.LENGTH_LONG );
        } else if ( shouldShowNow( show ) ) {
            showMessage( resource, Toast.LENGTH_LONG );
        } else if ( Show.WHEN_IN_FOREGROUND.equals( show ) ) {
            // The resource is resolved to text at queue time, because the queues hold strings.
            longToastsToShow.add( S.get( resource ) );
        }
    }

    public static void shortMsg( int resource, Show show ) {
        if ( Show.ALWAYS.equals( show ) ) {
            showMessage( resource, Toast.LENGTH_SHORT );
        } else if ( shouldShowNow( show ) ) {
            showMessage( resource, Toast.LENGTH_SHORT );
        } else if ( Show.WHEN_IN_FOREGROUND.equals( show ) ) {
            shortToastsToShow.add( S.get( resource ) );
        }
    }

    public static void longMsg( String message, Show show ) {
        if ( Show.ALWAYS.equals( show ) ) {
            showMessage( message, Toast.LENGTH_LONG );
        } else if ( shouldShowNow( show ) ) {
            showMessage( message, Toast.LENGTH_LONG );
        } else if ( Show.WHEN_IN_FOREGROUND.equals( show ) ) {
            longToastsToShow.add( message );
        }
    }

    public static void shortMsg( String message, Show show ) {
        if ( Show.ALWAYS.equals( show ) ) {
            showMessage( message, Toast.LENGTH_SHORT );
        } else if ( shouldShowNow( show ) ) {
            showMessage( message, Toast.LENGTH_SHORT );
        } else if ( Show.WHEN_IN_FOREGROUND.equals( show ) ) {
            shortToastsToShow.add( message );
        }
    }

    /**
     * Keyboard variants queue into the same lists. When drained they go through showMessage, so
     * they lose the vertical centering.
     */
    public static void shortMsgWithKeyboardOnScreen( String message, Show show ) {
        if ( Show.ALWAYS.equals( show ) ) {
            showWithKeyboardOnScreen( message, Toast.LENGTH_SHORT );
        } else if ( shouldShowNow( show ) ) {
            showWithKeyboardOnScreen( message, Toast.LENGTH_SHORT );
        } else if ( Show.WHEN_IN_FOREGROUND.equals( show ) ) {
            shortToastsToShow.add( message );
        }
    }

    public static void longMsgWithKeyboardOnScreen( String message, Show show ) {
        if ( Show.ALWAYS.equals( show ) ) {
            showWithKeyboardOnScreen( message, Toast.LENGTH_LONG );
        } else if ( shouldShowNow( show ) ) {
            showWithKeyboardOnScreen( message, Toast.LENGTH_LONG );
        } else if ( Show.WHEN_IN_FOREGROUND.equals( show ) ) {
            longToastsToShow.add( message );
        }
    }

    /**
     * True only for the two foreground policies, and only while the application reports it is in
     * the foreground.
     */
    private static boolean shouldShowNow( Show show ) {
        return (Show.ONLY_IN_FOREGROUND.equals( show )
                || Show.WHEN_IN_FOREGROUND.equals( show )
        ) && FotoInApplication.isAppInForeground();
    }

    /**
     * Until this is called, messages queued under WHEN_IN_FOREGROUND are never shown.
     */
    public static void init() {
        FotoInApplication.setOnVisibilityChangeListener( onVisibilityChangeListener );
    }

    private static OnVisibilityChangeListener createOnVisibilityChangeListener() {
        return new OnVisibilityChangeListener() {

                    @Override
                    public void appInForeground() {
                        // Short queued messages are shown before long ones, whatever order they
                        // were added in.
                        showAllShortMessages();
                        showAllLongMessages();
                    }

                    private void showAllLongMessages() {
                        ArrayList<String> messages;
                        // Copying and clearing under the list's own lock means a message added
                        // concurrently lands either in this batch or in the next one, never in
                        // both and never lost.
                        synchronized ( longToastsToShow ) {
                            messages = new ArrayList<String>( longToastsToShow );
                            longToastsToShow.clear();
                        }

                        // Toasts are posted outside the lock so that adding threads are not
                        // blocked.
                        for ( String message : messages ) {
                            showMessage( message, Toast.LENGTH_LONG );
                        }
                    }

                    private void showAllShortMessages() {
                        ArrayList<String> messages;
                        synchronized ( shortToastsToShow ) {
                            messages = new ArrayList<String>( shortToastsToShow );
                            shortToastsToShow.clear();
                        }

                        for ( String message : messages ) {
                            showMessage( message, Toast.LENGTH_SHORT );
                        }
                    }

                    @Override
                    public void appInBackground() {}

        };
    }

    /**
     * Unlike showMessage, this is not posted to the main looper and runs on the caller's thread,
     * which Toast.makeText requires to have a Looper. The text is centered vertically with zero
     * offsets.
     */
    private static void showWithKeyboardOnScreen( String message, int length ) {
        Toast toast = Toast.makeText( context(), message, length );
        toast.setGravity( Gravity.CENTER_VERTICAL, 0, 0 );
        toast.show();
    }

    public static void showOnLockedScreen(Activity activity, String msg, int length) {
        createOrientationEventToast(activity,msg, length);
    }

    /**
     * Shows the toast once, on the first recognised orientation, then disables the listener. If
     * the device cannot detect orientation, the listener is never enabled and nothing is shown.
     */
    private static void createOrientationEventToast(final Activity activity, final String pMessage, final int duration) {
        final Context aContext = activity;

        LayoutInflater li = activity.getLayoutInflater();
        final View layout = li.inflate(R.layout.custom_toast, null);

        final Toast toast = new Toast(activity);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);

        OrientationEventListener orientationEventListener = new OrientationEventListener(aContext) {
            // Starts at -1, so the first recognised sector always differs and proceeds.
            int previousOrientation = -1;

            @Override
            public void onOrientationChanged(int orientation) {

                if (orientation == -1) return; // orientation unknown

                // Map the device angle to a rotation index; angles between the sectors give -1
                int screenOrientation = -1;
                // For example, 95 degrees gives 3, 180 gives 2, 350 gives 0, and 45 falls in a gap
                // and gives -1.
                if (orientation >= 330 || orientation < 30) {
                    screenOrientation = 0;
                } else if (orientation >= 60 && orientation < 120) {
                    screenOrientation = 3;
                } else if (orientation >= 150 && orientation < 210) {
                    screenOrientation = 2;
                } else if (orientation >= 240 && orientation < 300) {
                    screenOrientation = 1;
                }
                // Readings inside the same sector, or repeated gap readings, are ignored.
                if (previousOrientation == screenOrientation) return; // short circuit if there's been no change

                previousOrientation = screenOrientation;
                if (screenOrientation == -1 || orientation == -1) return;
                // The sector index is converted to a layout angle in degrees, and only 90 and 270
                // take the vertical branch.
                final int layoutOrientation = CameraOrientationUtil.getLayoutOrientation(activity, screenOrientation);

                if ( layoutOrientation == 90 || layoutOrientation == 270 ) {
                    // Landscape: use the vertical text view
                    VerticalTextView message = layout.findViewById(R.id.vertical_message);
                    // Rotates by layoutOrientation minus 90, so 90 gives 0 and 270 gives 180 for
                    // the vertical view.
                    message.setRotation(layoutOrientation-90);
                    // Horizontal padding is cleared, the top takes the former right padding and
                    // the bottom the former left padding.
                    layout.setPadding(0, layout.getPaddingRight(), 0, layout.getPaddingLeft());
                    message.setVisibility(View.VISIBLE);
                    message.setText(pMessage);
                    toast.setView(layout);
                    toast.show();
                    // Stops the listener after the first show, so later rotations neither move nor
                    // re-show the toast.
                    disable();
                } else {
                    // The portrait branch uses the view with that id in the inflated custom_toast
                    // layout and rotates it by the full layout angle, 0 or 180.
                    final TextView message = layout.findViewById(com.google.android.material.R.id.message);
                    message.setRotation(layoutOrientation);
                    message.setVisibility(View.VISIBLE);
                    message.setText(pMessage);
                    toast.setView(layout);
                    toast.show();
                    disable();
                }
            }
        };
        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
        }
    }

    private static void showMessage( final int pResourceId, final int pLength ) {
        // Posting to the main looper lets this be called from any thread. A new Handler is made on
        // every call.
        Handler mHandler = new Handler( Looper.getMainLooper() );
        mHandler.post( new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText( context(), pResourceId, pLength ).show();
                    }

        } );
    }

    private static void showMessage( final String pMessage, final int pLength ) {
        Handler mHandler = new Handler( Looper.getMainLooper() );
        mHandler.post( new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText( context(), pMessage, pLength ).show();
                    }

        } );
    }

    /**
     * The application context is used, so these toasts are not tied to any activity.
     */
    private static Context context() {
        return FotoInApplication.getAppContext();
    }

    /**
     * For flow control with toasts,
     * <ul>
     * <li><b>ALWAYS</b>: It is shown immediately.</li>
     * <li><b>WHEN_IN_FOREGROUND</b>: It is shown immediately if the App is in foreground, otherwise it is queued and shown when the App returns to foreground.</li>
     * <li><b>ONLY_IN_FOREGROUND</b>: It is only shown if the App is in foreground at the time, otherwise it is dropped.</li>
     * </ul>
     */
    public enum Show {
        ALWAYS, ONLY_IN_FOREGROUND, WHEN_IN_FOREGROUND
    }
}
