package com.fentatix.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fentatix.start.AppHost;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** What a user does on a screen: tap a text, read the open dialog, hand a result back. */
public final class Screens {

	private Screens() {
	}

	/** Taps the view showing the text (or the nearest parent that listens for taps). */
	public static boolean tap(View view, String text) throws InterruptedException {
		if (view.getVisibility() != View.VISIBLE) return false;
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			while (!view.hasOnClickListeners() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) view = (View) view.getParent();
			boolean tapped;
			if (view.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) view.getParent();
				int position = list.getPositionForView(view);
				tapped = list.performItemClick(view, position, list.getItemIdAtPosition(position));
			} else {
				tapped = view.performClick();
			}
			AppHost.settle();
			return tapped;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) if (tap(group.getChildAt(i), text)) return true;
		}
		return false;
	}

	public static View dialogView() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null || !dialog.isShowing() ? null : dialog.getWindow().getDecorView();
	}

	public static String dialogText() {
		View view = dialogView();
		return view == null ? "" : String.join("\n", AppHost.screenText(view));
	}

	/** Hands the result a finished activity set back to the activity that started it. */
	public static void returnResult(Activity finished, Activity caller, Intent started) throws InterruptedException {
		shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		AppHost.settle();
	}

	/**
	 * Launches an activity the caller started for a result, as Android does: the started activity
	 * knows its calling activity.
	 */
	public static Activity launchFor(Activity caller, Intent intent) throws Exception {
		return AppHost.launch(intent, caller);
	}

	/** A finger's tap on the middle of a view, as touch events, and the time a tap takes to be sure. */
	public static void touch(View view) throws InterruptedException {
		long now = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		AppHost.settle();
	}
}
