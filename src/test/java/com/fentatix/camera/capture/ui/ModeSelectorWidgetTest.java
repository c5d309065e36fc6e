/*
 * Builds a horizontal ModeSelectorWidget in code with four plain child views and records every
 * mode it reports through its change listener. It then feeds synthetic touch sequences to single
 * children: a tap without movement, and horizontal drags of 400 px in either direction. Each test
 * checks both the widget's current mode and the exact ordered list of reported changes.
 */
package com.fentatix.camera.capture.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Taps and swipes on the capture screen's photo/video mode selector. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ModeSelectorWidgetTest {

	private ModeSelectorWidget widget;
	/**
	 * Holds every reported mode in order, so the equality checks below also prove that no extra
	 * change was reported.
	 */
	private final List<ModeSelectorWidget.Mode> changes = new ArrayList<>();

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		widget = new ModeSelectorWidget(context);
		widget.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < 4; i++) widget.addView(new View(context));
		// Called by hand after the children are added, because no layout inflation runs here.
		widget.onFinishInflate();
		widget.setChangeListener(changes::add);
	}

	/**
	 * Sends a down event at fromX, four moves at 1/5 to 4/5 of the distance and time, then an up
	 * event at toX, with y fixed at 50. For 400 → 0 over 50 ms, the moves are at x 320, 240, 160
	 * and 80, at 10 to 40 ms, and the up event is at 0 after 50 ms.
	 */
	private static void gesture(View view, float fromX, float toX, long durationMs) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 50, 0));
		for (int step = 1; step <= 4; step++) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + durationMs * step / 5, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * step / 5, 50, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + durationMs, MotionEvent.ACTION_UP, toX, 50, 0));
	}

	@Test
	public void tapOnTheSecondButtonSelectsModeTwo() {
		// fromX equals toX, so this is a 20 ms tap on the child at index 2.
		gesture(widget.getChildAt(2), 10, 10, 20);
		assertEquals(ModeSelectorWidget.Mode.ModeTwo, widget.getMode());
		assertEquals(List.of(ModeSelectorWidget.Mode.ModeTwo), changes);
	}

	@Test
	public void swipeLeftThenRightGoesToModeTwoAndBack() {
		// A leftward drag of 400 px moves to ModeTwo, and the rightward drag after it moves back
		// to ModeOne.
		gesture(widget.getChildAt(1), 400, 0, 50);
		assertEquals(ModeSelectorWidget.Mode.ModeTwo, widget.getMode());
		gesture(widget.getChildAt(1), 0, 400, 50);
		assertEquals(ModeSelectorWidget.Mode.ModeOne, widget.getMode());
		assertEquals(List.of(ModeSelectorWidget.Mode.ModeTwo, ModeSelectorWidget.Mode.ModeOne), changes);
	}

	@Test
	public void swipeTowardTheCurrentModeChangesNothing() {
		// Starting in ModeOne, a rightward drag leaves the mode unchanged and must not call the
		// listener.
		gesture(widget.getChildAt(1), 0, 400, 50);
		assertEquals(ModeSelectorWidget.Mode.ModeOne, widget.getMode());
		assertTrue(changes.isEmpty());
	}
}
