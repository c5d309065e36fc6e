/*
 * A ViewPager whose swiping can be switched off, and which hands horizontal drags to zoomable
 * images and highlighted annotation widgets.
 */
package com.fentatix.photo_editor.ui.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.fentatix.photo_editor.ui.annotation.widget.AnnotationWidget;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class ImageViewTouchViewPager extends ViewPager {
    public static final String VIEW_PAGER_OBJECT_TAG = "image#";
    private static final String TAG = "ImageViewTouchViewPager";

    private boolean disableSwipe;

    public ImageViewTouchViewPager(Context context) {
        super(context);
    }

    public ImageViewTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void disableSwipe() {
        disableSwipe = true;
    }

    public void enableSwipe() {
        disableSwipe = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Declining both interception and touches means the pager never pages while disabled, and
        // children still receive their events.
        if (disableSwipe) {
            return false;
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (disableSwipe) {
            return false;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Returning true tells the pager that the child will consume this horizontal drag, so no
        // page change starts; ImageViewTouch reports whether it can pan further by dx.
        if (v instanceof ImageViewTouch) {
            return ((ImageViewTouch) v).canScroll(dx);
        } else if (v instanceof AnnotationWidget) {
            // A highlighted widget keeps the drag whatever its direction.
            return ((AnnotationWidget) v).isHighlighted();
        }

        return super.canScroll(v, checkV, dx, x, y);
    }

}
