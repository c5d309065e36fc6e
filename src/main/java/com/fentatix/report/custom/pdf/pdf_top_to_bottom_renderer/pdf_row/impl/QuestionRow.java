/*
 * Turns one answered question into the ordered PDF rows that render it. A text row comes first,
 * followed either by pairs of photos with a metadata row under each pair, or by a single signature
 * row. Photo paths come from the answer values, and the XMP metadata of each photo is read before
 * the photos are grouped two per row.
 */
package com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.impl;

import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.xmp.FotoInXmp;
import com.fentatix.common.xmp.XmpException;
import com.fentatix.report.PdfReportException;
import com.fentatix.report.custom.domain.config.QuestionType;
import com.fentatix.report.custom.domain.data.AnswerValue;
import com.fentatix.report.custom.domain.data.AnswerValueType;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row.PdfRow;
import com.fentatix.report.custom.pdf.pdf_top_to_bottom_renderer.pdf_row_metadata.PdfRowQuestionMetadata;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates and coordinates all rows that are used in one question.
 */
public class QuestionRow {

    /**
     * Height of the spacing cell that closes a question; the text and signature rows both use it,
     * so they leave the same gap.
     */
    public static final float QUESTION_SEPARATOR_HEIGHT = 11;

    public static List<PdfRow> build(PdfRowQuestionMetadata pdfRowQuestionMetadata) throws PdfReportException {
        List<PdfRow> pdfRows = new ArrayList<>();

        List<String> photoPaths = QuestionRow.getPhotoPathsFromPdfRowMetadata(pdfRowQuestionMetadata);
        boolean isPhotoChatPresent = !photoPaths.isEmpty();
        boolean isSignaturePresent = QuestionRow.doesSignatureExist(pdfRowQuestionMetadata);
        // The text row carries the separator only when nothing follows it; when a signature
        // follows, the signature row carries it instead.
        boolean separatorOnTextRow = !isPhotoChatPresent && !isSignaturePresent;

        // add question text row
        pdfRows.add(QuestionTextPdfRow.build(pdfRowQuestionMetadata, separatorOnTextRow));

        // Photos are checked first, so a signature row is built only when no photo paths were
        // found.
        if (isPhotoChatPresent) {
            // convert photo paths to photo metadata
            List<PhotoMetadata> photoMetadataList = QuestionRow.convertPhotoPathsToPhotoMetadata(photoPaths);

            // create photo rows and metadata rows
            List<List<PhotoMetadata>> photosRowMatrix = QuestionRow.getPhotoRowMatrix(photoMetadataList);
            List<PdfRow> photoRows = new ArrayList<>();
            int i = 0;
            for (List<PhotoMetadata> photoMetadataInRow : photosRowMatrix) {
                i++;

                // add image row
                photoRows.add(QuestionImageRow.build(pdfRowQuestionMetadata, photoMetadataInRow));

                // add image metadata row
                boolean isLast = (i == photosRowMatrix.size());
                photoRows.add(QuestionImageMetadataRow.build(pdfRowQuestionMetadata, photoMetadataInRow, isLast));
            }

            // add photoPdfRows to pdfRows
            if (!photoRows.isEmpty()) {
                pdfRows.addAll(photoRows);
            }
        } else if (isSignaturePresent) {
            // The separator flag is always true here because the signature row is the last row of
            // the question.
            SignatureImageRow signatureRow = (SignatureImageRow) SignatureImageRow.build(pdfRowQuestionMetadata, true);
            pdfRows.add(signatureRow);
        }

        return pdfRows;
    }

    private static List<PhotoMetadata> convertPhotoPathsToPhotoMetadata(List<String> photoPaths) throws PdfReportException {
        List<PhotoMetadata> photoMetadataList = new ArrayList<>();
        for (String photoPath : photoPaths) {
            PhotoMetadata photoMetadata = QuestionRow.getPhotoMetadata(photoPath);
            photoMetadataList.add(photoMetadata);
        }
        return photoMetadataList;
    }

    /**
     * Groups photos two per row in input order, flushing a trailing single photo at the end: 3
     * photos give [[p1, p2], [p3]], 4 give [[p1, p2], [p3, p4]], and an empty list gives an empty
     * matrix.
     */
    private static List<List<PhotoMetadata>> getPhotoRowMatrix(List<PhotoMetadata> photoMetadataList) {
        List<List<PhotoMetadata>> photoRowMatrix = new ArrayList<>();
        List<PhotoMetadata> photoRow = new ArrayList<>(2);

        int i = 0;
        for (PhotoMetadata photoMetadata : photoMetadataList) {
            i++;
            photoRow.add(photoMetadata);
            if ((i % 2) == 0) {
                photoRowMatrix.add(photoRow);
                photoRow = new ArrayList<>(2);
            } else if (i==photoMetadataList.size() && (i % 2) != 0) {
                photoRowMatrix.add(photoRow);
            }
        }

        return photoRowMatrix;
    }

    private static List<String> getPhotoPathsFromPdfRowMetadata(PdfRowQuestionMetadata rowMetadata) {
        List<String> photoPaths;

        // Rich question types read values typed PHOTO, while the PHOTOS type reads its
        // PLAIN_ANSWER values; any other type yields no paths, so build skips the photo branch.
        if (rowMetadata.getQuestion().getType().isRich()) {
            List<AnswerValue> photoValues = rowMetadata.getAnswer().getAllValuesWithType(AnswerValueType.PHOTO);
            photoPaths = extractPhotoPaths(photoValues);
        } else if (QuestionType.PHOTOS.equals(rowMetadata.getQuestion().getType())) {
            List<AnswerValue> photoValues = rowMetadata.getAnswer().getAllValuesWithType(AnswerValueType.PLAIN_ANSWER);
            photoPaths = extractPhotoPaths(photoValues);
        } else {
            photoPaths = new ArrayList<>();
        }

        return photoPaths;
    }

    private static List<String> extractPhotoPaths(List<AnswerValue> photoAnswerValues) {
        List<String> photoPaths = new ArrayList<>();
        for (AnswerValue photoValue : photoAnswerValues) {
            if (!StringUtils.isEmpty(photoValue.getValue())) {
                // Only values that split into exactly two parts are kept, and the path is the
                // second part: "x###path" gives "path". A value with no separator, with two
                // separators, or like "x###" is dropped, since split discards trailing empty
                // strings.
                String[] photoArray = photoValue.getValue().split("###");
                if (photoArray.length == 2) {
                    String photoPath = photoArray[1];
                    photoPaths.add(photoPath);
                }
            }
        }

        return photoPaths;
    }

    /**
     * A failed XMP read is logged and rethrown as PdfReportException naming the path, which aborts
     * the whole question build.
     */
    private static PhotoMetadata getPhotoMetadata(String photoPath) throws PdfReportException {
        PhotoMetadata photoMetadata;
        try {
            photoMetadata = FotoInXmp.readPhotoXmpMetadata(photoPath);
        } catch (XmpException e) {
            L.log(AppPart.CUSTOM_REPORT, LogLevel.ERROR, QuestionRow.class, "getPhotoMetadata()", "Error reading xmp metadata: " + e.getMessage());
            throw new PdfReportException("Error reading metadata from " + photoPath, e);
        }

        return photoMetadata;
    }

    private static boolean doesSignatureExist(PdfRowQuestionMetadata rowMetadata) {
        // A signature counts as present only for SIGNATURE questions whose answer holds at least
        // one PLAIN_ANSWER value.
        return QuestionType.SIGNATURE.equals(rowMetadata.getQuestion().getType()) && !rowMetadata.getAnswer().getAllValuesWithType(AnswerValueType.PLAIN_ANSWER).isEmpty();
    }
}
