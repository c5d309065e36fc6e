/*
 * Reads and writes the photo metadata embedded as XML in an image file's XMP block, using the
 * Chilkat XMP classes. Both public methods hold a per-filename lock from FileLocks while they work
 * on the file, so a read and a write of the same path never run at once. Writing builds new
 * metadata XML, keeping the author of existing V2 metadata, hands it to PhotoXmpMetadataWriter and
 * saves the file. Reading converts the XML found by getMetadataXml back into PhotoMetadata.
 */
package com.fentatix.common.xmp.photo;

import com.chilkatsoft.CkXml;
import com.chilkatsoft.CkXmp;
import com.fentatix.cloudprovider.common.FilePathHelper;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.image.ImageDecoder;
import com.fentatix.common.image.ImageDimensions;
import com.fentatix.common.xmp.XmpException;
import com.fentatix.common.xmp.common.XmpCommon;
import com.fentatix.common.xmp.converters.XmpMetadataConverter;
import com.fentatix.common.xmp.converters.v2.XmlToMetadataConverterV2;
import com.fentatix.storage.file_system.FileLocks;

public class FotoINPhotoXmp {

    static {
        // Runs once when the class is first used, loading the native Chilkat library that the Ck
        // classes below call into.
        System.loadLibrary("chilkat");
    }

    /**
     * write data to XMP header
     * metadata Data to be written as xml
     * @throws XmpException
     */
    public static void writePhotoXmpMetadata(String filename, PhotoMetadata metadata) throws XmpException {

        // Load, change and save all happen under this lock object, so a concurrent call on the
        // same filename waits until the save has finished.
        synchronized (FileLocks.getSyncLock(filename)) {

            CkXmp xmp = XmpCommon.getXmp();
            XmpCommon.loadXmp(filename, xmp);

            CkXml newMetadataXml = null;

            // With existing V2 metadata, its author id and name are read and passed on. Otherwise
            // the converter builds the XML from the metadata alone.
            if (XmpCommon.imageContainsXmpV2(xmp)) {

                CkXml metadataXml = getMetadataXml(xmp);

                // keep the author of the existing V2 metadata
                newMetadataXml = XmpMetadataConverter.createXmlFromMetadata(metadata,
                        XmlToMetadataConverterV2.getAuthorId(metadataXml),
                        XmlToMetadataConverterV2.getAuthorName(metadataXml));

            } else {

                newMetadataXml = XmpMetadataConverter.createXmlFromMetadata(metadata);
            }

            PhotoXmpMetadataWriter.writeXmlToXmp(xmp, newMetadataXml);

            XmpCommon.saveXmp(filename, xmp);
        }
    }

    /**
     * get data from XMP header
     * @return metadata read from xml, or null if none present
     * @throws XmpException
     */
    public static PhotoMetadata readPhotoXmpMetadata(String filename) throws XmpException {

        synchronized (FileLocks.getSyncLock(filename)) {

            // Dimensions are decoded from the image before the XMP is read, then passed to the
            // converter along with the XML.
            ImageDimensions imageDimensions = ImageDecoder.getImageDimensions(filename);

            CkXmp xmp = XmpCommon.getXmp();
            XmpCommon.loadXmp(filename, xmp);

            // Null is returned in three cases: no XMP object, no XMP in the image, or no fotoin or
            // infoto element in it.
            if (xmp == null) {
                return null;
            }

            if (!XmpCommon.imageContainsXmp(xmp)) {
                return null;
            }

            CkXml metadataXml = getMetadataXml(xmp);
            if (metadataXml == null) {
                return null;
            }

            PhotoMetadata metadata = XmpMetadataConverter.createMetadataFromXml(metadataXml, imageDimensions);
            // Only the file name part of the path is stored in the result.
            String name = FilePathHelper.getFileNameFromFilePath(filename);
            metadata.setFilename(name);

            return metadata;
        }
    }

    private static CkXml getMetadataXml(CkXmp xmp) {

        // Only the first embedded XMP document is searched. A fotoin child wins over an infoto
        // one, and null comes back when neither exists.
        CkXml embeddedXml = xmp.GetEmbedded(0);
        if (embeddedXml == null) {
            return null;
        }

        CkXml metadataXml = embeddedXml.GetChildWithTag("fotoin");
        if (metadataXml != null) {
            return metadataXml;
        }

        return embeddedXml.GetChildWithTag("infoto");
    }
}
