/*
 * Surface view that sizes itself to a set aspect ratio and draws a focus indicator over the
 * preview. showFocusIndicator stores the focus result and position and asks for a redraw; onDraw
 * then draws four corner brackets in green or red and, through a Handler, schedules a later pass
 * that clears the flags. Until setAspectRatio is called the view measures like a plain
 * SurfaceView.
 */
package com.fentatix.camera.preview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.Pair;
import android.view.SurfaceView;
import android.view.View;

public class CustomSurfaceView extends SurfaceView {

	/**
	 * Reused buffer for the two exact measure specs handed to super.onMeasure.
	 */
	private final int[] measure_spec = new int[2];
	/**
	 * Long side divided by short side; null means no ratio has been set.
	 */
	private Double aspectRatio = null;
	private boolean isFocusRecentSuccess;
	private boolean isFocusRecentFailure;
	private boolean hasFocusArea;
	private Pair<Integer, Integer> focusPosition;
	private Paint drawingPaint;
	private Activity activity;
	/**
	 * Set by the delayed runnable so the next onDraw takes the clearing branch instead of drawing.
	 */
	private boolean shouldRemoveindicator;

	public CustomSurfaceView(final Context context) {
		super(context);
		// The context must be an Activity; onDraw reads the display density through it.
		this.activity = (Activity) context;
		// SurfaceView skips onDraw by default; this enables it so the indicator can be painted.
		setWillNotDraw(false);
	}

	/**
	 * Requests a new layout so onMeasure applies the ratio, plus a redraw.
	 */
	public void setAspectRatio(final double ratio) {
		this.aspectRatio = Double.valueOf(ratio);
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec){
		if (aspectRatio == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		// Fits the largest rectangle with the ratio inside the padded area, keeping orientation.
		// For 1080 by 1920, no padding, ratio 1.5: 1920 exceeds 1620, so the long side becomes
		// 1620, giving 1080 by 1620. With ratio 2, 1920 does not exceed 2160, so the short side
		// becomes 960, giving 960 by 1920.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int paddingWidth = getView().getPaddingLeft() + getView().getPaddingRight();
		int paddingHeight = getView().getPaddingTop() + getView().getPaddingBottom();
		int previewWidth = width - paddingWidth;
		int previewHeight = height - paddingHeight;
		boolean widthLonger = previewWidth > previewHeight;
		int longSide = (widthLonger ? previewWidth : previewHeight);
		int shortSide = (widthLonger ? previewHeight : previewWidth);
		if (longSide > shortSide * aspectRatio) {
			longSide = (int)((double)shortSide * aspectRatio);
		} else {
			shortSide = (int)((double)longSide / aspectRatio);
		}
		if (widthLonger) {
			previewWidth = longSide;
			previewHeight = shortSide;
		} else {
			previewWidth = shortSide;
			previewHeight = longSide;
		}
		width = previewWidth + paddingWidth;
		height = previewHeight + paddingHeight;
		// EXACTLY specs make super take the computed size whatever mode the parent passed.
		measure_spec[0] = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		measure_spec[1] = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		super.onMeasure(measure_spec[0], measure_spec[1]);
	}

    /**
     * The position is read only when hasFocusArea is true; otherwise the indicator is centred on
     * the canvas.
     */
    public void showFocusIndicator(final boolean isFocusRecentSuccess, final boolean isFocusRecentFailure, final boolean hasFocusArea, final Pair<Integer, Integer> focusPosition) {
        this.isFocusRecentSuccess = isFocusRecentSuccess;
        this.isFocusRecentFailure = isFocusRecentFailure;
        this.hasFocusArea = hasFocusArea;
        this.focusPosition = focusPosition;
        invalidate();
    }

	@Override
    protected void onDraw(final Canvas canvas) {
        if (this.isFocusRecentSuccess || this.isFocusRecentFailure) {
            drawingPaint = new Paint();
            drawingPaint.setStyle(Paint.Style.STROKE);
            drawingPaint.setStrokeWidth(3);
            // 40 density-independent pixels rounded to the nearest pixel, so density 2 gives 80.
            int indicatorLength = (int) (activity.getResources().getDisplayMetrics().density * 40.0f + 0.5f);
            // Success wins when both flags are set.
            if (isFocusRecentSuccess) {
                drawingPaint.setColor(Color.GREEN);
            } else if (this.isFocusRecentFailure) {
                drawingPaint.setColor(Color.RED);
            }

            int cx;
            int cy;

            if (hasFocusArea) {
                cx = focusPosition.first;
                cy = focusPosition.second;
            } else {
                cx = canvas.getWidth() / 2;
                cy = canvas.getHeight() / 2;
            }

            // Clearing pass after the delay. It draws nothing and resets the flags, so only the
            // next focus result draws again.
            if (shouldRemoveindicator) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.MULTIPLY);
                shouldRemoveindicator = false;
                isFocusRecentSuccess = false;
                isFocusRecentFailure = false;
            } else {
                // Eight segments form corner brackets of a square reaching indicatorLength from
                // the centre on each side, each covering the outer half of an edge; the first four
                // are horizontal, the last four vertical.
                canvas.drawLine(cx - indicatorLength, cy - indicatorLength, cx - (0.5f * indicatorLength), cy - (indicatorLength), drawingPaint);
                canvas.drawLine(cx + (0.5f * indicatorLength), cy - indicatorLength, cx + indicatorLength, cy - indicatorLength, drawingPaint);
                canvas.drawLine(cx - indicatorLength, cy + indicatorLength, cx - (0.5f * indicatorLength), cy + (indicatorLength), drawingPaint);
                canvas.drawLine(cx + (0.5f * indicatorLength), cy + indicatorLength, cx + indicatorLength, cy + indicatorLength, drawingPaint);

                canvas.drawLine(cx - indicatorLength, cy - indicatorLength, cx - indicatorLength, cy - (0.5f * indicatorLength), drawingPaint);
                canvas.drawLine(cx - indicatorLength, cy + (0.5f * indicatorLength), cx - indicatorLength, cy + indicatorLength, drawingPaint);
                canvas.drawLine(cx + indicatorLength, cy - indicatorLength, cx + indicatorLength, cy - (0.5f * indicatorLength), drawingPaint);
                canvas.drawLine(cx + indicatorLength, cy + (0.5f * indicatorLength), cx + indicatorLength, cy + indicatorLength, drawingPaint);
                // Every drawing pass queues its own removal, so each redraw before the delay ends
                // adds another pending runnable.
                removeFocusIndicatorWithDelay();
            }
        }
    }

    /**
     * The Handler is bound to the looper of the calling thread, the drawing thread here; after
     * 1500 ms the paint is made transparent, the flag set and a redraw requested.
     */
    private void removeFocusIndicatorWithDelay() {
        Handler som_handler = new Handler();
        som_handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                drawingPaint.setColor(Color.TRANSPARENT);
                shouldRemoveindicator = true;
                invalidate();
            }
        }, 1500);
    }

	/**
	 * Returns this view; onMeasure reads the padding through it.
	 */
	public View getView() {
		return this;
	}
}
