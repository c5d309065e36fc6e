// A small working replacement of ImageViewZoom's ImageViewTouch (the app's changed copy, with the image-rect listener), written for this app: pinch and double tap zoom, drag to pan, single tap and rect-changed callbacks.
package it.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class ImageViewTouch extends ImageViewTouchBase {

    public interface OnImageViewTouchSingleTapListener {
        void onSingleTapConfirmed();
    }

    /** Called whenever the place of the bitmap on the view changes: new bitmap, layout, zoom or pan. */
    public interface OnImageRectChangedListener {
        void onImageRectChanged();
    }

    private static final float DOUBLE_TAP_SCALE = 2f;
    private static final long DOUBLE_TAP_DURATION_MS = 200;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnImageViewTouchSingleTapListener singleTapListener;
    private OnImageRectChangedListener imageRectChangedListener;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        // No fling is handled, so panning stops when the finger lifts, unlike the library's view,
        // which keeps scrolling after a fling.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (singleTapListener != null) {
                    singleTapListener.onSingleTapConfirmed();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap only toggles between scale 1 and 2; the library's view steps up
                // toward its maximum zoom before returning.
                zoomTo(getScale() > 1f ? 1f : DOUBLE_TAP_SCALE, DOUBLE_TAP_DURATION_MS);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scaleDetector.isInProgress() || getScale() <= 1f) {
                    return false;
                }
                panBy(-distanceX, -distanceY);
                return true;
            }
        });
    }

    public void setSingleTapListener(OnImageViewTouchSingleTapListener listener) {
        singleTapListener = listener;
    }

    public void setImageRectChangedListener(OnImageRectChangedListener listener) {
        imageRectChangedListener = listener;
    }

    @Override
    protected void onImageMatrixChanged() {
        if (imageRectChangedListener != null) {
            imageRectChangedListener.onImageRectChanged();
        }
    }

    @Override
    public void dispose() {
        singleTapListener = null;
        imageRectChangedListener = null;
        super.dispose();
    }

    /**
     * Scale, scroll and double tap cannot be switched off here; the library offers
     * setScaleEnabled, setScrollEnabled and setDoubleTapEnabled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Whether a drag by dx (ViewPager's sign: positive drags the content to the right) would still
     * move the zoomed bitmap rather than the pager.
     */
    public boolean canScroll(int dx) {
        RectF rect = getBitmapRect();
        if (rect == null || getScale() <= 1f) {
            return false;
        }
        return dx > 0 ? rect.left < -1f : dx < 0 && rect.right > getWidth() + 1f;
    }
}
