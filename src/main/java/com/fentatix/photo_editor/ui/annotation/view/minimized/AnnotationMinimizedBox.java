/*
 * Supplies the minimized form of an annotation box, a small bubble whose outline, paints, content
 * margins and size come from AnnotationMinimizedPathCreator, MinimizedConfig and
 * MinimizedContentLayoutParams. The box holds one AnnotationMinimizedContent, and every read and
 * write goes through getContentInternal, which substitutes the shared EMPTY content while none is
 * set. Setting content, or any layout adjustment, reapplies the layout params for the current
 * orientation, so the text keeps clear of the strip where the arrow is drawn.
 */
package com.fentatix.photo_editor.ui.annotation.view.minimized;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;

import com.fentatix.common.Rectangle;
import com.fentatix.construction.R;
import com.fentatix.photo_editor.ui.annotation.view.AnnotationBox;
import com.fentatix.photo_editor.ui.annotation.view.AnnotationBoxContent;
import com.fentatix.photo_editor.ui.annotation.view.AnnotationBoxState;

public class AnnotationMinimizedBox extends AnnotationBox {

    private AnnotationMinimizedContent content;

    /**
     * The new box shares the other box's content object rather than copying it, so text changes
     * through either box show in both; if the other box had no content, this one receives the
     * shared EMPTY instance.
     */
    public AnnotationMinimizedBox(AnnotationMinimizedBox annotationSmallBox, Rectangle rectangle) {
        super(annotationSmallBox, rectangle);
        this.content = (AnnotationMinimizedContent) annotationSmallBox.getContent();
    }

    public AnnotationMinimizedBox(Rectangle rectangle) {
        super(rectangle);
    }

    @Override
    public Path createPathWithOrientationDown() {
        // The arrow's x offset comes from the base class, and the outline is drawn in box-local
        // coordinates from 0 to width and height.
        return AnnotationMinimizedPathCreator.withOrientationDown(getDistanceFromLeftSideOfTheBoxToTheArrow(), getWidth().floatValue(), getHeight().floatValue());
    }

    @Override
    public Path createPathWithOrientationUp() {
        return AnnotationMinimizedPathCreator.withOrientationUp(getDistanceFromLeftSideOfTheBoxToTheArrow(), getWidth().floatValue(), getHeight().floatValue());
    }

    @Override
    public Paint createFillPaintHighlighted(Context context) {
        Paint fillPaint = new Paint();
        fillPaint.setColor(context.getResources().getColor(R.color.annotation_bg_selected));
        fillPaint.setStyle(Paint.Style.FILL);
        return fillPaint;
    }

    @Override
    public Paint createFillPaint(Context context) {
        Paint fillPaint = new Paint();
        fillPaint.setColor(context.getResources().getColor(R.color.annotation_bg));
        fillPaint.setStyle(Paint.Style.FILL);
        return fillPaint;
    }

    @Override
    public Paint createStrokePaintHighlighted(Context context) {
        Paint fillPaint = new Paint();
        fillPaint.setColor(context.getResources().getColor(R.color.annotation_stroke_selected));
        // Unlike the two fill paints, the stroke takes its style, width, cap, join and
        // anti-aliasing from MinimizedConfig, so the highlighted outline changes with those
        // constants.
        fillPaint.setStyle(MinimizedConfig.STROKE_STYLE);
        fillPaint.setStrokeWidth(MinimizedConfig.STROKE_WIDTH);
        fillPaint.setStrokeCap(MinimizedConfig.STROKE_CAP);
        fillPaint.setStrokeJoin(MinimizedConfig.STROKE_JOIN);
        fillPaint.setAntiAlias(MinimizedConfig.ANTI_ALIAS);
        return fillPaint;
    }

    @Override
    public final AnnotationBoxContent getContent() {
        return getContentInternal();
    }

    public void setContent(AnnotationMinimizedContent content) {
        this.content = content;
        // Reapplying params here gives newly set content the margin for the box's current
        // orientation rather than the DOWN default set by its constructor.
        adjustLayoutParamsInternal();
    }

    private AnnotationMinimizedContent getContentInternal() {
        // With no content set, this returns the shared EMPTY instance, so getContentText yields ""
        // and setContentText has no effect, because EMPTY holds no TextView.
        return this.content == null ? AnnotationMinimizedContent.EMPTY : this.content;
    }

    @Override
    public final String getContentText() {
        return getContentInternal().getText();
    }

    @Override
    public void setContentText(String text) {
        getContentInternal().setText(text);
    }

    @Override
    protected final void adjustLayoutParams() {
        adjustLayoutParamsInternal();
    }

    private void adjustLayoutParamsInternal() {
        // Orientations other than DOWN and UP leave the content's params unchanged.
        switch (getOrientation()) {
            case DOWN :
                // When no content is set, this writes to the shared EMPTY instance, which every
                // box without content also returns.
                getContentInternal().setLayoutParams(MinimizedContentLayoutParams.DOWN);
                break;
            case UP :
                getContentInternal().setLayoutParams(MinimizedContentLayoutParams.UP);
                break;
        }
    }

    @Override
    public Rectangle getBoxRectangle(Rectangle boundingBoxOfTheImage) {
        // Each side is the smaller of the widget size and the image's size, minus one; for
        // example, a 120-pixel widget on a 100-pixel-wide image gives 100 - 1 = 99.
        return new Rectangle(getTopLeftCorner(), MinimizedConfig.getAvailableWidth(boundingBoxOfTheImage) - 1, MinimizedConfig.getAvailableHeight(boundingBoxOfTheImage) - 1);
    }

    @Override
    public AnnotationBoxState getState() {
        return AnnotationBoxState.MINIMIZED;
    }

}
