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
            byte[] metadata = reader.getMetadata();
            PhotoMetadata photoMetadata = XmpMetadataConverter.createMetadataFromSingleReportXml(new String(metadata));
            reader.close();
            return photoMetadata;

        } catch (IOException e) {
            throw new XmpException("IOException while reading xmp from: " + filename + " with Exception: " + e.getMessage());
        }
    }
}
