/*
 * Renders a row of question photos and, in a separate pass, draws numbered pins over each photo at
 * its annotation points. build creates the image element and keeps both the photo metadata list
 * and the element's map of rendered images by cell position. renderAnnotationPins then pairs each
 * photo with the left or right image and finds where that image sits on the page from the page
 * width and the writer's current vertical position. It scales every annotation from source pixels
 * to rendered size and draws a pin image plus its number directly on the page content.
 */
package com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.impl;

import android.content.res.AssetManager;
import android.graphics.RectF;

import com.fentatix.app.FotoInApplication;
import com.fentatix.common.domain.annotation.Annotation;
import com.fentatix.common.domain.annotation.AnnotationList;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.image.ImageDimensions;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.report.PdfReportException;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.ReportImageAnnotation;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.PdfFont;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.PdfRow;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.ui.PdfRowElement;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.ui.question.QuestionImageElement;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row_metadata.PdfRowQuestionMetadata;
import com.lowagie.text.BadElementException;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Defines a pdf row (or sub-row) of image data. This element doesn't have any predefined
 * height.
 */
public class QuestionImageRow extends PdfRow {
    /**
     * Asset name of the pin image, opened through the application's asset manager once for each
     * annotation drawn.
     */
    private static final String PIN_FILE_NAME = "note_pin.png";

    /**
     * Set only by build; renderAnnotationPins iterates it, so a row made with the constructor
     * alone leaves it unset.
     */
    private List<PhotoMetadata> photoMetadatas;
    /**
     * Pin image width and height
     */
    private static final int PIN_SIZE = 15;
    /**
     * Rendered image and source dimensions per cell position, taken from the element in build;
     * getReportAnnotations needs an entry for each position it asks for.
     */
    private Map<QuestionImageElement.ImageCellPosition, QuestionImageRowAnnotationsHolder> imageHolder;

    public QuestionImageRow(final PdfRowElement element) {
        super(element);
    }

    /**
     * Drawing annotations has to be done separately. Annotation coordinates are scaled from the
     * original image dimensions to the rendered image size, and a numbered pin is drawn for each annotation.
     *
     * @throws PdfReportException
     */
    public void renderAnnotationPins(final Document document, final PdfWriter writer)
            throws PdfReportException {
        // Counts photos so the second one is matched to the right-hand image; the first and any
        // later ones use the left-hand image.
        int i = 0;
        for (PhotoMetadata photoMetadata : photoMetadatas) {
            ReportImageAnnotation reportImageAnnotation;
            if (++i == 2) {
                reportImageAnnotation = getReportAnnotations(document, writer, photoMetadata, QuestionImageElement.ImageCellPosition.RIGHT);
            } else {
                reportImageAnnotation = getReportAnnotations(document, writer, photoMetadata, QuestionImageElement.ImageCellPosition.LEFT);
            }

            if (reportImageAnnotation.hasAnnotations()) {

                ImageDimensions imageDimensions = reportImageAnnotation.getImageDimensions();
                Image image = reportImageAnnotation.getImage();
                AnnotationList annotationList = reportImageAnnotation.getAnnotations();
                float topBorder = reportImageAnnotation.getPhotoTopBorder();
                float leftBorder = reportImageAnnotation.getPhotoLeftBorder();
                // PDF y grows upward, so the bottom border lies below the top by the scaled
                // height, and the right border lies to the right of the left one by the scaled
                // width.
                float bottomBorder = topBorder - image.getScaledHeight();
                float rightBorder = leftBorder + image.getScaledWidth();
                RectF imageRect = new RectF(leftBorder, topBorder, rightBorder, bottomBorder);

                int annotationNumber = 0;

                // Scale factors map source pixels to rendered points: a 4000-pixel-wide photo
                // rendered 200 points wide gives 0.05, so an annotation at x 1000 lands 50 points
                // from the image's left edge.
                float scaleX = image.getScaledWidth() / imageDimensions.getWidth();
                float scaleY = image.getScaledHeight() / imageDimensions.getHeight();

                //Pin needs to be offset, because the reference point
                //for annotations is the top left part of the photo
                int pinXOffset = -(PIN_SIZE / 2);

                for (Annotation annotation : annotationList) {
                    // The casts truncate, so pins land on whole-point offsets from the image's top
                    // left corner.
                    int pinX = (int) (annotation.getX() * scaleX);
                    int pinY = (int) (annotation.getY() * scaleY);

                    try {
                        Image pinImage = getImageFromAssets(PIN_FILE_NAME);
                        // The absolute position sets the pin's lower left corner; with pinXOffset
                        // of -7 (15 / 2 in integer math), the 15-point pin is roughly centred on
                        // the annotation's x and rises from its y.
                        pinImage.setAbsolutePosition((pinX + pinXOffset) + leftBorder, (topBorder - pinY));
                        pinImage.scaleAbsolute(PIN_SIZE, PIN_SIZE);
                        PdfContentByte cb = writer.getDirectContent();
                        cb.addImage(pinImage);
                    } catch (Exception ex) {
                        L.log(AppPart.CUSTOM_REPORT, LogLevel.ERROR, QuestionImageRow.class,
                                "renderAnnotationPins()", "Error adding an annotation to report: " + ex.getMessage());
                        throw new PdfReportException("Error adding an annotation to report", ex);
                    }

                    float pinTextX = imageRect.left + (float) pinX; //Offset based on pin location.
                    // The number is centred on the pin's x and raised 7 points (PIN_SIZE / 2 in
                    // integer math) above the annotation point, about halfway up the pin.
                    float pinTextY = imageRect.top - (float) pinY + PIN_SIZE / 2; //Offset based on pin location
                    // Numbering restarts at 1 for each photo.
                    annotationNumber++;
                    drawText(writer, pinTextX, pinTextY, "" + annotationNumber);
                }
            }
        }
    }

    /**
     * Combines a photo's annotations with the rendered image at the given position, and computes
     * that image's top and left borders on the page.
     */
    private ReportImageAnnotation getReportAnnotations(final Document document, final PdfWriter writer, final PhotoMetadata photoMetadata, QuestionImageElement.ImageCellPosition position) {
        ReportImageAnnotation reportImageAnnotation = new ReportImageAnnotation();

        reportImageAnnotation.setAnnotations(photoMetadata.getAnnotations());
        reportImageAnnotation.setHasAnnotations(photoMetadata.hasAnnotations());
        reportImageAnnotation.setImage(imageHolder.get(position).image);
        reportImageAnnotation.setImageDimensions(imageHolder.get(position).imageDimensions);

        //photos are placed to the left and to the right of the page center
        if (QuestionImageElement.ImageCellPosition.LEFT.equals(position)) {
            // The left image is centred 145 points (10 + 135) left of the page centre and the
            // right one 145 points right of it: on a 600-point-wide page, a 200-point-wide left
            // image starts at 300 - 145 - 100 = 55.
            reportImageAnnotation.setPhotoLeftBorder((document.getPageSize().getWidth() / 2) - 10f -
                    135f -
                    (reportImageAnnotation.getImage().getScaledWidth() / 2) );
        } else {
            reportImageAnnotation.setPhotoLeftBorder((document.getPageSize().getWidth() / 2) + 10f +
                    135f -
                    (reportImageAnnotation.getImage().getScaledWidth() / 2) );

        }

        // The top border puts the image centre 80.5 points (5.5 + 75) above the writer's current
        // vertical position, so the result depends on when the pin pass runs relative to the rows
        // being added.
        reportImageAnnotation.setPhotoTopBorder(writer.getVerticalPosition(false) + 5.5f + 75f +
                (reportImageAnnotation.getImage().getScaledHeight() / 2) );
        return reportImageAnnotation;
    }

    /**
     * Writes text centered on the given coordinates to the PDF
     */
    private static void drawText(final PdfWriter writer, final float x, final float y, final String value) {
        // Text goes straight onto the page's direct content, over anything already drawn there,
        // with no rotation.
        final PdfContentByte cb = writer.getDirectContent();
        final Font font = PdfFont.ANNOTATION_MARKER;
        ColumnText.showTextAligned(cb, Element.ALIGN_CENTER, new Phrase(value, font), x, y, 0);
    }

    /**
     * The stream is closed in the finally block even when decoding fails.
     */
    private Image getImageFromAssets(String fileName) throws BadElementException, IOException {
        final AssetManager assetManager = FotoInApplication.getAppContext().getAssets();

        final InputStream in = assetManager.open(fileName);
        try {
            return loadFromStream(in);
        } finally {
            in.close();
        }
    }

    private Image loadFromStream (InputStream in) throws IOException, BadElementException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 4];
        int len;
        // Copies in 4 KB chunks until read returns 0 or -1, then lets the image library decode the
        // collected bytes.
        while ((len = in.read(buffer)) > 0) {
            os.write(buffer, 0, len);
        }

        return Image.getInstance(os.toByteArray());
    }

    public static PdfRow build(final PdfRowQuestionMetadata pdfRowQuestionMetadata,
                               final List<PhotoMetadata> photoMetadatas) throws PdfReportException {
        // The cast relies on QuestionImageElement.create returning a QuestionImageElement; the row
        // then keeps the same photo list and the element's image map for the later pin pass.
        QuestionImageElement element = (QuestionImageElement)QuestionImageElement.create(pdfRowQuestionMetadata, photoMetadatas);
        QuestionImageRow row = new QuestionImageRow(element);
        row.photoMetadatas = photoMetadatas;
        row.imageHolder = element.getImageHolder();
        return row;
    }

    /**
     * Holds the raw image and image dimensions used for annotation mapping
     */
    public static class QuestionImageRowAnnotationsHolder {
        /**
         * The rendered image, whose scaled size is its size on the page; imageDimensions is the
         * source size used as the divisor for annotation scaling.
         */
        public Image image;
        public ImageDimensions imageDimensions;
    }
}
