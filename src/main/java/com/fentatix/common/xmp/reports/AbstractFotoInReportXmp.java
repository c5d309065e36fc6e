/*
 * Base for the PDF report classes: it writes an XMP packet string into a PDF with iText's
 * PdfStamper and reads the raw packet back as a UTF-8 string. Subclasses build the packet with
 * XmpMetadataConverter and call writeXmp. IO and document failures surface as XmpException
 * carrying the filename and the original message.
 */
package com.fentatix.common.xmp.reports;

import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.xmp.XmpException;
import com.fentatix.storage.file_system.FileStorage;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class AbstractFotoInReportXmp {

    protected static void writeXmp(String filename, String newXMPBody) throws XmpException {

        File newFile = null;
        try {

            // The reader opens this temporary file while the stamped output is written to filename
            // itself, so the source is never read while it is being overwritten. The finally block
            // deletes the temporary file after success and failure alike.
            newFile = FileStorage.createTemporaryFile(filename);

            PdfReader reader = new PdfReader(newFile.getAbsolutePath());
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(filename);
                PdfStamper stamper = new PdfStamper(reader, out);
                stamper.setXmpMetadata(newXMPBody.getBytes("UTF-8"));

                // Closing the stamper writes the finished PDF to the stream, so it must come
                // before out.close. A failure when closing the stream afterwards is ignored.
                stamper.close();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
                reader.close();
            }

            L.log(AppPart.UNDEFINED, LogLevel.DEBUG, FotoINSinglePhotoReportXmp.class, "writeXmpSinglePhotoMetadata()", "SPR metadata: " + newXMPBody);

        } catch (IOException e) {
            throw new XmpException("IOException writing xmp to single pdf report: " + filename + " with Exception: " + e.getMessage());

        } catch (DocumentException e) {
            throw new XmpException("DocumentException writing xmp to single pdf report: " + filename + " with Exception: " + e.getMessage());

        } finally {
            if (newFile != null && newFile.exists()) {
                newFile.delete();
            }
        }
    }

    public static String readXmp(String filename) throws XmpException {

        PdfReader reader = null;
        try {
            reader = new PdfReader(filename);
            byte[] metadata = reader.getMetadata();
            // A PDF with no metadata stream is reported as an XmpException rather than as an empty
            // string.
            if (metadata == null) {
                throw new XmpException("No xmp metadata found in: " + filename);
            }
            String xmpData = new String(metadata, "UTF-8");
            return xmpData;
        }catch (IOException e) {
            throw new XmpException("IOException while reading xmp from: " + filename + " with Exception: " + e.getMessage());
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }
}
