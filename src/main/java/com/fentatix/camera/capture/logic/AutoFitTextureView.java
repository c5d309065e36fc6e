package com.fentatix.camera.capture.logic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * A {@link TextureView} that can be adjusted to a specified aspect ratio.
 */
public class AutoFitTextureView extends TextureView {

    /**
     * Zero in either field means no ratio, and onMeasure then takes the full given size.
     */
    private int mRatioWidth = 0;
    private int mRatioHeight = 0;


    public AutoFitTextureView(Context con) {
        this(con, null);
    }


    public AutoFitTextureView(Context con, AttributeSet attrs) {
        this(con, attrs, 0);
    }


    public AutoFitTextureView(Context con, AttributeSet attrs, int defStyle) {
        super(con, attrs, defStyle);
    }


    /**
     * Sets the aspect ratio for this view. The size of the view will be measured based on the ratio
     * calculated from the parameters. Note that the actual sizes of parameters don't matter, that
     * is, calling setAspectRatio(2, 3) and setAspectRatio(4, 6) make the same result.
     *
     * @param width  Relative horizontal size
     * @param height Relative vertical size
     */
    public void setAspectRatio(int width, int height) {
        // Zero is accepted and turns the ratio off again.
        if ((width < 0) || (height < 0)) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        mRatioWidth = width;
        mRatioHeight = height;
        requestLayout();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if ((0 == mRatioWidth) || (0 == mRatioHeight)) {
            setMeasuredDimension(width, height);
        } else {
            // The largest size with the ratio that fits the bounds is used. For example, 1080x1920
            // bounds with ratio 3:4 gives 1920*3/4 = 1440, which is more than 1080, so the result
            // is 1080x1440. Integer division truncates.
            if ((width < ((height * mRatioWidth) / mRatioHeight))) {
                setMeasuredDimension(width, (width * mRatioHeight) / mRatioWidth);
            } else {
                setMeasuredDimension((height * mRatioWidth) / mRatioHeight, height);
            }
        }
    }

}
