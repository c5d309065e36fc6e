/*
 * Builds a PDF table row that shows one or two question photos side by side, with a 20-point gap
 * column between them and a vertical spacer underneath. For each photo, create reads its
 * dimensions through ImageDecoder, decodes a downsampled bitmap from the file, re-encodes it as
 * JPEG and wraps the bytes in an iText Image. It then rotates the Image from the recorded
 * orientation. Each Image and its dimensions are also stored in imageHolder under LEFT or RIGHT,
 * so they stay reachable after the row is built. A decode that runs out of memory frees the bitmap
 * and retries before failing with PdfReportException.
 */
package com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.ui.question;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.image.ImageDecoder;
import com.fentatix.common.image.ImageDimensions;
import com.fentatix.common.image.ImageResizer;
import com.fentatix.report.PdfReportException;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.PdfGeneratorConfig;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.impl.QuestionImageRow;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.ui.PdfRowElement;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.ui.PdfRowUiUtil;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row_metadata.PdfRowQuestionMetadata;
import com.lowagie.text.Element;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionImageElement extends PdfRowElement {
    /**
     * The counter starts at 0 and the decode fails only once the counter has reached 5, so a photo
     * is decoded at most six times.
     */
    private static final int MAX_NUMBER_OF_TRIES_TO_DECODE_A_PHOTO = 5;

    public static final float QUESTION_IMAGE_WIDTH = 260+10;
    /**
     * Fixed height of each photo cell and the height each photo is fitted into; the width is
     * fitted to 260, the width of one photo column.
     */
    public static final float QUESTION_IMAGE_HEIGHT = 150;
    public static final float QUESTION_HORIZONTAL_SPACING = 20.0F;
    /**
     * Height of the spacer added after the two photo cells.
     */
    public static final float QUESTION_IMAGE_VERTICAL_SPACING = 5.5F;

    public enum ImageCellPosition {
        LEFT,
        RIGHT
    }

    /**
     * Filled by create: LEFT is always set, and RIGHT is set only when exactly two photos are
     * given.
     */
    private Map<ImageCellPosition, QuestionImageRow.QuestionImageRowAnnotationsHolder> imageHolder = new HashMap<>();

    public QuestionImageElement(PdfRowQuestionMetadata pdfRowQuestionMetadata, float[] widths) {
        super(pdfRowQuestionMetadata, widths);
    }

    public Map<ImageCellPosition, QuestionImageRow.QuestionImageRowAnnotationsHolder> getImageHolder() {
        return imageHolder;
    }

    public static PdfRowElement create(PdfRowQuestionMetadata pdfRowQuestionMetadata, List<PhotoMetadata> photoMetadataList) throws PdfReportException {
        // The widths 260 + 20 + 260 add up to 540 and act as proportions. The total is then locked
        // to QUESTION_WIDTH, so iText scales these columns to fit it.
        QuestionImageElement questionImageElement = new QuestionImageElement(pdfRowQuestionMetadata, new float[]{260.0F, QUESTION_HORIZONTAL_SPACING, 260.0F});

        // set total width of pdf_row
        questionImageElement.setTotalWidth(PdfGeneratorConfig.QUESTION_WIDTH);
        questionImageElement.setLockedWidth(true);

        // left image
        PhotoMetadata photoMetadata1 = photoMetadataList.get(0);
        String filePath1 = photoMetadata1.getFilePath();

        // The dimensions are read before decoding because setImageRotation later needs their
        // orientation.
        ImageDimensions imageDimensions1 = ImageDecoder.getImageDimensions(filePath1);
        Image image1 = getImageFromFilePath(filePath1, imageDimensions1);
        QuestionImageRow.QuestionImageRowAnnotationsHolder holder1 = new QuestionImageRow.QuestionImageRowAnnotationsHolder();
        holder1.imageDimensions = imageDimensions1;
        holder1.image = image1;
        questionImageElement.getImageHolder().put(ImageCellPosition.LEFT, holder1);

        // getPdfImageCell scales image1 in place, so holder1 refers to the same Image object,
        // already scaled.
        PdfPCell imageCell1 = getPdfImageCell(image1);

        // middle column (spacing between 2 photos)
        PdfPCell spacingCell = getPdfImageCell(null);

        // Right image
        PdfPCell imageCell2;
        // With one photo, or with more than two, the right column gets an empty cell instead.
        if (photoMetadataList.size() == 2) {
            PhotoMetadata photoMetadata2 = photoMetadataList.get(1);
            String filePath2 = photoMetadata2.getFilePath();
            ImageDimensions imageDimensions2 = ImageDecoder.getImageDimensions(filePath2);
            Image image2 = getImageFromFilePath(filePath2, imageDimensions2);
            QuestionImageRow.QuestionImageRowAnnotationsHolder holder2 = new QuestionImageRow.QuestionImageRowAnnotationsHolder();
            holder2.imageDimensions = imageDimensions2;
            holder2.image = image2;
            questionImageElement.getImageHolder().put(ImageCellPosition.RIGHT, holder2);

            imageCell2 = getPdfImageCell(image2);
        }
        else {
            imageCell2 = getPdfImageCell(null);
        }

        // Cells fill the row in column order: left photo, gap, right photo. The fourth cell is
        // built with 3, the column count here, so it takes up the next row as vertical space.
        questionImageElement.addCell(imageCell1);
        questionImageElement.addCell(spacingCell);
        questionImageElement.addCell(imageCell2);
        questionImageElement.addCell(PdfRowUiUtil.getSpacingCell(3, QUESTION_IMAGE_VERTICAL_SPACING));

        return questionImageElement;
    }

    /**
     * A null image gives an empty cell from PdfRowUiUtil, which is used for the gap column and for
     * a missing second photo. A real image is scaled first and then placed centred, without a
     * border, in a cell of fixed height.
     */
    private static PdfPCell getPdfImageCell(Image image) {
        PdfPCell imageCell;
        if (image != null) {
            //image smaller before adding to the cell
            scaleImageBeforeAddingToTable(image);

            imageCell = new PdfPCell(image);
            imageCell.setFixedHeight(QUESTION_IMAGE_HEIGHT);
            imageCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            imageCell.setBorder(Rectangle.NO_BORDER);
        }
        else {
            imageCell = PdfRowUiUtil.getEmptyCell();
        }
        return imageCell;
    }

    /**
     * scaleToFit keeps the aspect ratio. For example, a 480x640 image gives the factors 260/480 =
     * 0.54 and 150/640 = 0.234; the smaller factor wins, so the image becomes 112.5x150.
     */
    private static void scaleImageBeforeAddingToTable(Image image) {
        image.scaleToFit(260.0F, QUESTION_IMAGE_HEIGHT);
    }

    private static Image getImageFromFilePath(String filePath, ImageDimensions imageDimensions) throws PdfReportException {
        // Starts the retry counter at 0.
        return getImageFromFilePath(filePath, imageDimensions, 0);
    }

    // on OutOfMemoryError the decoding is retried recursively, up to MAX_NUMBER_OF_TRIES_TO_DECODE_A_PHOTO times
    private static Image getImageFromFilePath(String filePath, ImageDimensions imageDimensions, int tryCount) throws PdfReportException {
        Image image = null;
        Bitmap bitmap = null;
        ByteArrayOutputStream stream = null;
        try {
            // The downsampled bitmap is re-encoded as JPEG at quality 75. These are the bytes that
            // iText embeds.
            int quality = 75;

            // If shrinkImage returns null for a file that BitmapFactory cannot decode, compress
            // throws a NullPointerException. That exception is caught below and rethrown as a
            // PdfReportException.
            bitmap = shrinkImage(filePath);
            stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            image = Image.getInstance(stream.toByteArray());
        }
        catch (Exception e) {
            // OutOfMemoryError is an Error, not an Exception, so it skips this block and reaches
            // the handler below.
            throw new PdfReportException("Error opening photo", e);
        }
        catch(OutOfMemoryError e) {
            // Example: a call with tryCount 5 that runs out of memory frees its bitmap and throws,
            // and no further attempt is made.
            if(tryCount >= MAX_NUMBER_OF_TRIES_TO_DECODE_A_PHOTO) {
                //clean up everything before throwing
                recycleTheBitmap(bitmap);

                throw new PdfReportException("Error opening photo - out of memory!");
            }

            //now clean up so we can do it again
            image = recycleTheBitmapAndTryAgain(filePath, imageDimensions, bitmap, tryCount + 1);
        }
        finally {
            // The stream is closed on every path, including after an exception; an IOException
            // while closing becomes a PdfReportException.
            closeOutputStream(stream);
        }

        // This step runs only when no exception escaped, so image is non-null here.
        setImageRotation(image, imageDimensions);

        return image;
    }

    private static void closeOutputStream(ByteArrayOutputStream stream) throws PdfReportException {
        if (stream != null) {
            try {
                stream.flush();
                stream.close();
            } catch (IOException e) {
                throw new PdfReportException("Error opening photo", e);
            }
        }
    }

    private static Image recycleTheBitmapAndTryAgain(String filePath, ImageDimensions imageDimensions, Bitmap bitmap, int tryCount) throws PdfReportException {
        recycleTheBitmap(bitmap);

        //try again
        return getImageFromFilePath(filePath, imageDimensions, tryCount);
    }

    /**
     * Null-checked because an OutOfMemoryError thrown inside shrinkImage leaves bitmap unassigned.
     */
    private static void recycleTheBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    private static void setImageRotation(Image image, ImageDimensions imageDimensions) {
        // Orientation 3 sets 180 degrees, 6 sets 270 and 8 sets 90. Any other value leaves the
        // Image's rotation unchanged.
        switch (imageDimensions.getOrientation()) {
            case 3:
                image.setRotationDegrees(180);
                break;
            case 6:
                image.setRotationDegrees(270);
                break;
            case 8:
                image.setRotationDegrees(90);
                break;
        }
    }

    /**
     * Decodes the file in two passes: the first reads only the image size, the second decodes a
     * subsampled bitmap, so the full-resolution pixels are never loaded.
     */
    private static Bitmap shrinkImage(String filepath) {
        int maxHeight = 640;
        int maxWidth = 480;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills the size
        // fields in options, which the factor calculation reads.
        BitmapFactory.decodeFile(filepath, options);

        //this gives us a power of 2 size
        int factor = ImageResizer.getImageMaximumScaleFactorAsPowerOfTwo(options, maxHeight, maxWidth);

        // inSampleSize divides each side by the factor. For example, a factor of 4 decodes a
        // 4000x3000 photo as 1000x750, one sixteenth of the pixels.
        options.inSampleSize = factor;
        options.inJustDecodeBounds = false;

        //decode using compressed size
        return BitmapFactory.decodeFile(filepath, options);
    }
}
