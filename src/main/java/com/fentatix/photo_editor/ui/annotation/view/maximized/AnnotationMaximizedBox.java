/*
 * Describes the expanded annotation box over a photo: it supplies the outline path for a pointer
 * above or below the box, the fill and stroke paints, and the area the box takes. It holds its
 * content wrapper and, whenever content is set or the layout is adjusted, gives that wrapper the
 * layout params matching the current orientation so the content clears the pointer band. Reads of
 * content and its text fall back to the shared empty content, so a box without content never
 * yields null.
 */
package com.fentatix.photo_editor.ui.annotation.view.maximized;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;

import com.fentatix.common.Rectangle;
import com.fentatix.construction.R;
import com.fentatix.photo_editor.ui.annotation.view.AnnotationBox;
import com.fentatix.photo_editor.ui.annotation.view.AnnotationBoxContent;
import com.fentatix.photo_editor.ui.annotation.view.AnnotationBoxState;

/**
 * Concrete implementation of an annotation box. 
 */
public class AnnotationMaximizedBox extends AnnotationBox {

	/**
	 * New instance based on the given box, sharing its content.
	 * The input instance remains unchanged.
	 *  
	 * @param annotationBox - required properties holder.
	 * @param bitmapSize - size of a photo, which is annotated.
	 */
	public AnnotationMaximizedBox(AnnotationMaximizedBox annotationBox, Rectangle bitmapSize) {
		// The source's content is shared, not copied; because getContent falls back to the empty
		// content, a source with no content passes that shared empty object here instead of null.
		super(annotationBox, bitmapSize);
		this.content = (AnnotationMaximizedContent) annotationBox.getContent();
	}

	/**
	 * New instance without content. Set content before use!
	 *  
	 * @param bitmapSize - size of a photo, which is annotated.
	 */
	public AnnotationMaximizedBox(Rectangle bitmapSize) {
		super(bitmapSize);
	}

	@Override
	public Path createPathWithOrientationDown() {
		// The box's current width and height go in as floats, and the pointer offset is measured
		// from the box's left side.
		return AnnotationMaximizedPathCreator.withOrientationDown(getDistanceFromLeftSideOfTheBoxToTheArrow(), getWidth().floatValue(), getHeight().floatValue());
	}

	@Override
	public Path createPathWithOrientationUp() {
		return AnnotationMaximizedPathCreator.withOrientationUp(getDistanceFromLeftSideOfTheBoxToTheArrow(), getWidth().floatValue(), getHeight().floatValue());
	}

	@Override
	public Paint createFillPaintHighlighted(final Context context) {
		Paint paint = new Paint();
		paint.setColor(context.getResources().getColor(R.color.annotation_bg_selected));
		paint.setStyle(Paint.Style.FILL);
		return paint;
	}

	@Override
	public Paint createFillPaint(final Context context) {
		Paint paint = new Paint();
		paint.setColor(context.getResources().getColor(R.color.annotation_bg));
		paint.setStyle(Paint.Style.FILL);
		return paint;
	}

	@Override
	public Paint createStrokePaintHighlighted(final Context context) {
		Paint paint = new Paint();
		paint.setColor(context.getResources().getColor(R.color.annotation_stroke_selected));
		paint.setStyle(MaximizedConfig.STROKE_STYLE);
		paint.setStrokeWidth(MaximizedConfig.STROKE_WIDTH);
		paint.setStrokeCap(MaximizedConfig.STROKE_CAP);
		paint.setStrokeJoin(MaximizedConfig.STROKE_JOIN);
		paint.setAntiAlias(MaximizedConfig.ANTI_ALIAS);
		return paint;
	}
	
	private AnnotationMaximizedContent content;
	
	@Override
	public final AnnotationBoxContent getContent(){
		return getContentInternal();
	}

	/**
	 * Sets a view for this annotation.  
	 */
	public void setContent(AnnotationMaximizedContent content){
		this.content = content;
		// Re-applying layout params at once keeps newly set content in line with the box's current
		// orientation, so callers need no separate adjust call.
		adjustLayoutParamsInternal();
	} 
	
	private AnnotationMaximizedContent getContentInternal(){
		return content == null ? AnnotationMaximizedContent.EMPTY : content;
	}
	
	@Override
	public final String getContentText(){
		return getContentInternal().getText();
	}
	
	@Override
	public void setContentText(String text){
		getContentInternal().setText(text);
	}
	
	@Override
	protected final void adjustLayoutParams(){
		adjustLayoutParamsInternal();
	}
	
	/**
	 * Required for properly resetting layout params on update of
	 * orientation or view.
	 */
	private void adjustLayoutParamsInternal(){
		switch(getOrientation()){
		case DOWN:
			getContentInternal().setLayoutParams(MaximizedContentLayoutParams.DOWN);
			return;
		case UP:
			getContentInternal().setLayoutParams(MaximizedContentLayoutParams.UP);
			return;
		default: 
			return;
		}
	}

	@Override
	public AnnotationBoxState getState() {
		return AnnotationBoxState.MAXIMIZED;
	}

	@Override
	public Rectangle getBoxRectangle(Rectangle bitmapSize) {
		// Each side is the smaller of the configured widget size and the photo's size, minus one;
		// for example, a widget width of 300 on a photo 200 wide gives 199.
		return new Rectangle(getTopLeftCorner(), MaximizedConfig.getAvailableWidth(bitmapSize) - 1, MaximizedConfig.getAvailableHeight(bitmapSize) - 1);
	}
}
