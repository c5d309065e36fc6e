/*
 * Two-option selector built on a LinearLayout whose four inflated children are two spacers and two
 * mode buttons. After inflation each button gets a touch listener: a tap selects that button's
 * mode, and a swipe along the layout's direction switches between the modes. setMode shows one
 * spacer, hides the other and dims the unselected button to half opacity. It notifies the listener
 * only when the mode actually changes. currentMode starts as ModeOne, but no visuals are applied
 * until setMode is first called.
 */
package com.fentatix.camera.capture.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fentatix.common.gesture.OnSwipeTouchListener;

public class ModeSelectorWidget extends LinearLayout {
    private View modeOneButton;
    private View modeTwoButton;
    private View spacerOne;
    private View spacerTwo;
    private ModeSelectorWidgetChangeListener changeListener;

    public interface ModeSelectorWidgetChangeListener {
        void modeChanged(Mode newMode);
    }

    public enum Mode {
        ModeOne,
        ModeTwo
    }

    private Mode currentMode = Mode.ModeOne;
    public ModeSelectorWidget(Context context) {
        super(context);
    }

    public ModeSelectorWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModeSelectorWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setChangeListener(ModeSelectorWidgetChangeListener listener) {
        changeListener = listener;
    }

    /**
     * Needs at least four children. A horizontal layout reads them in order as [spacerOne,
     * modeOne, modeTwo, spacerTwo]. A vertical layout reads them reversed, so child 0 is spacerTwo
     * and child 2 is modeOne.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (ModeSelectorWidget.this.getOrientation() == HORIZONTAL) {
            spacerOne = getChildAt(0);
            modeOneButton = getChildAt(1);
            modeTwoButton = getChildAt(2);
            spacerTwo = getChildAt(3);
        } else {
            spacerOne = getChildAt(3);
            modeOneButton = getChildAt(2);
            modeTwoButton = getChildAt(1);
            spacerTwo = getChildAt(0);
        }

        modeOneButton.setOnTouchListener(createTouchListener(Mode.ModeOne));
        modeTwoButton.setOnTouchListener(createTouchListener(Mode.ModeTwo));
    }

    /**
     * Orientation is read when the listener is built. Horizontal: swiping left goes from ModeOne
     * to ModeTwo and swiping right goes back. Vertical: swiping down goes from ModeOne to ModeTwo
     * and swiping up goes back. Swipes ignore tapMode, so both buttons react to them the same way.
     */
    private OnSwipeTouchListener createTouchListener(final Mode tapMode) {
        return getOrientation() == LinearLayout.HORIZONTAL ? new OnSwipeTouchListener(getContext())  {
            @Override
            public void onSwipeLeft() {
                if (currentMode == Mode.ModeOne) setMode(Mode.ModeTwo);
            }

            @Override
            public void onSwipeRight() {
                if (currentMode == Mode.ModeTwo) setMode(Mode.ModeOne);
            }

            @Override
            public void onTap() {
                setMode(tapMode);
            }
        } : new OnSwipeTouchListener(getContext())  {
            @Override
            public void onSwipeBottom() {
                if (currentMode == Mode.ModeOne) setMode(Mode.ModeTwo);
            }

            @Override
            public void onSwipeTop() {
                if (currentMode == Mode.ModeTwo) setMode(Mode.ModeOne);
            }

            @Override
            public void onTap() {
                setMode(tapMode);
            }
        };
    }

    public Mode getMode() {
        return currentMode;
    }

    /**
     * Relies on onFinishInflate having assigned the views. Visuals are applied even when the mode
     * is unchanged. The listener runs before currentMode is updated, so a getMode call inside
     * modeChanged still returns the old mode.
     */
    public void setMode(Mode selectedMode) {
        if (selectedMode == Mode.ModeOne) {
            spacerOne.setVisibility(VISIBLE);
            spacerTwo.setVisibility(GONE);
            modeOneButton.setAlpha(1.0f);
            modeTwoButton.setAlpha(0.5f);
        } else {
            spacerOne.setVisibility(GONE);
            spacerTwo.setVisibility(VISIBLE);
            modeOneButton.setAlpha(0.5f);
            modeTwoButton.setAlpha(1.0f);
        }

        if (selectedMode != currentMode) {
            if (changeListener != null) changeListener.modeChanged(selectedMode);
            currentMode = selectedMode;
        }
    }
}
