package com.fentatix.common.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch listener that turns a fling into a swipe in its main direction (left, right, up or down)
 * and a single tap into onTap. Subclasses override the callbacks they need; the others do nothing.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    /** Shortest fling, in dp, that counts as a swipe. */
    private static final int SWIPE_DISTANCE_DP = 40;

    private final GestureDetector gestureDetector;
    private final float swipeDistance;
    private final int swipeVelocity;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureListener());
        swipeDistance = SWIPE_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
        swipeVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }

    public void onTap() {
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Claims the gesture, or the detector sees nothing after the first touch.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            onTap();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
            if (start == null || end == null) {
                return false;
            }
            final float dx = end.getX() - start.getX();
            final float dy = end.getY() - start.getY();
            if (Math.abs(dx) > Math.abs(dy)) {
                if (Math.abs(dx) > swipeDistance && Math.abs(velocityX) > swipeVelocity) {
                    if (dx > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                    return true;
                }
            } else if (Math.abs(dy) > swipeDistance && Math.abs(velocityY) > swipeVelocity) {
                if (dy > 0) {
                    onSwipeBottom();
                } else {
                    onSwipeTop();
                }
                return true;
            }
            return false;
        }
    }
}
