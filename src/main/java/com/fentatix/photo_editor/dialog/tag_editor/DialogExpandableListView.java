/*
 * ExpandableListView that moves its group indicator to the right edge once its width is known.
 * Each constructor registers a one-shot global-layout listener, which removes itself and then sets
 * the indicator bounds to the last 30 dp of the measured width.
 */
package com.fentatix.photo_editor.dialog.tag_editor;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ExpandableListView;

public class DialogExpandableListView extends ExpandableListView {

    public DialogExpandableListView(Context context) {
        super(context);
        setWidthObserver();
    }

    public DialogExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidthObserver();
    }

    public DialogExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWidthObserver();
    }

    private void setWidthObserver() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Before API 16 the removal method has its older name; removing the listener makes
                // the placement run on the first layout only.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                setGroupIndicatorOnTheRight();
            }
        });
    }

    private void setGroupIndicatorOnTheRight() {
        int width = getWidth();
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2){
            setIndicatorBounds(width - getPixelsFromDips(30), width - getPixelsFromDips(0));
        } else {
            // From API 18 the bounds are relative to the layout direction, so in right-to-left
            // layouts they count from the start side.
            setIndicatorBoundsRelative(width - getPixelsFromDips(30), width - getPixelsFromDips(0));
        }
    }

    /**
     * Converts dips to pixels with the screen density, rounding to the nearest pixel: 30 dips at
     * density 1.5 gives 45, and 0 returns 0 at once.
     */
    public int getPixelsFromDips(float dips) {
        if (dips == 0) {
            return 0;
        }
        final float scale = getResources().getDisplayMetrics().density;
        return (int)(dips * scale + 0.5f);
    }
}
