/*
 * Stores one photo's metadata in a PDF report's XMP through the shared writeXmp, and reads it back
 * with its own PdfReader.
 */
package com.fentatix.common.xmp.reports;

import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.xmp.XmpException;
import com.fentatix.common.xmp.converters.XmpMetadataConverter;
import com.lowagie.text.pdf.PdfReader;

import java.io.IOException;

public class FotoINSinglePhotoReportXmp extends AbstractFotoInReportXmp {

    /**
     * write data to XMP header
     * metadata Photo metadata to be written as xml
     * @throws XmpException
     */
    public static void writeXmpSinglePhotoMetadata(String filename, PhotoMetadata metadata) throws XmpException {

        // The metadata is turned into the complete XMP body string before writeXmp stamps it into
        // the file.
        String newXMPBody = XmpMetadataConverter.createSingleReportXmlFromMetadata(metadata);
        writeXmp(filename, newXMPBody);
    }

    /**
     * get data from XMP header
     * @return metadata read from xml
     * @throws XmpException
     */
    public static PhotoMetadata readXmpSinglePhotoMetadata(String filename) throws XmpException {

        try {
            PdfReader reader = new PdfReader(filename);
            try {
                byte[] metadata = reader.getMetadata();
                if (metadata == null) {
                    throw new XmpException("No xmp metadata found in: " + filename);
                }
                // The bytes are decoded with the platform default charset and parsed back into
                // PhotoMetadata. The finally block closes the reader even when this step throws.
                return XmpMetadataConverter.createMetadataFromSingleReportXml(new String(metadata));
            } finally {
                reader.close();
            }

        } catch (IOException e) {
            throw new XmpException("IOException while reading xmp from: " + filename + " with Exception: " + e.getMessage());
        }
    }
}
