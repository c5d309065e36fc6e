package com.fentatix.guides;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The small triangle that points from a tooltip to its anchor: filled with the tooltip's colour
 * and edged with its shadow colour, so it joins the tooltip's stroked background.
 */
public class ArrowDrawable extends Drawable {

    public static final int ARROW_UP = 1;
    public static final int ARROW_DOWN = 2;

    private final int direction;
    private final int shadowSize;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path;

    /**
     * @param direction ARROW_UP (1) or ARROW_DOWN (2)
     */
    public ArrowDrawable(int direction, int color, int shadowSize, int shadowColor) {
        this.direction = direction;
        this.shadowSize = shadowSize;
        fillPaint.setColor(color);
        fillPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(shadowColor);
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setStrokeWidth(shadowSize);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        path = createPath(bounds);
    }

    private Path createPath(Rect bounds) {
        Path arrow = new Path();
        // The stroke is drawn half outside the path, so the triangle is inset by half of it.
        float inset = shadowSize / 2f;
        float left = bounds.left + inset;
        float right = bounds.right - inset;
        float top = bounds.top + inset;
        float bottom = bounds.bottom - inset;
        if (direction == ARROW_UP) {
            arrow.moveTo(left, bottom);
            arrow.lineTo(bounds.exactCenterX(), top);
            arrow.lineTo(right, bottom);
        } else {
            arrow.moveTo(left, top);
            arrow.lineTo(bounds.exactCenterX(), bottom);
            arrow.lineTo(right, top);
        }
        return arrow;
    }

    @Override
    public void draw(Canvas canvas) {
        if (path == null) {
            path = createPath(getBounds());
        }
        canvas.drawPath(path, fillPaint);
        if (shadowSize > 0) {
            // The edge that meets the tooltip stays open, so only the two slanted sides are drawn.
            canvas.drawPath(path, shadowPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        shadowPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        shadowPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
