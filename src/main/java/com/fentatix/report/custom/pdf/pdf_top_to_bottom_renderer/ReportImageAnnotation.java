/*
 * Mutable holder that pairs a PDF image with its dimensions, its top and left placement, and the
 * annotations that go with it. It does no work of its own.
 */
package com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer;

import com.fentatix.common.domain.annotation.AnnotationList;
import com.fentatix.common.image.ImageDimensions;
import com.lowagie.text.Image;

public class ReportImageAnnotation {

	private Image image;
	private ImageDimensions imageDimensions;
	private float photoTopBorder;
	private float photoLeftBorder;

	private AnnotationList annotations;
	/**
	 * Set separately from annotations. Nothing here keeps the flag and the list in step, so
	 * callers must set both.
	 */
	private boolean hasAnnotations;

	public final Image getImage() {
		return image;
	}

	public final void setImage(Image image) {
		this.image = image;
	}

	public final ImageDimensions getImageDimensions() {
		return imageDimensions;
	}

	public final void setImageDimensions(ImageDimensions imageDimensions) {
		this.imageDimensions = imageDimensions;
	}

	public final float getPhotoTopBorder() {
		return photoTopBorder;
	}

	public final void setPhotoTopBorder(float photoTopBorder) {
		this.photoTopBorder = photoTopBorder;
	}

	public final float getPhotoLeftBorder() {
		return photoLeftBorder;
	}

	public final void setPhotoLeftBorder(float photoLeftBorder) {
		this.photoLeftBorder = photoLeftBorder;
	}

	public AnnotationList getAnnotations() {
		return annotations;
	}

	public void setAnnotations(final AnnotationList annotations) {
		this.annotations = annotations;
	}

	public boolean hasAnnotations() {
		return hasAnnotations;
	}

	public void setHasAnnotations(final boolean hasAnnotations) {
		this.hasAnnotations = hasAnnotations;
	}
}
