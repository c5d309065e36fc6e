/*
 * Places a metadata XML tree into a Chilkat XMP object. When the image already has XMP, the tree
 * goes into its first embedded document in place of elements with the same tag. Otherwise a new
 * XMP document holding the tree is appended.
 */
package com.fentatix.common.xmp.photo;

import com.chilkatsoft.CkXml;
import com.chilkatsoft.CkXmp;
import com.fentatix.common.xmp.common.XmpCommon;

/**
 * Class responsible changes in CkXmp file:
 * 1) add metadata if none exist
 * 2) replace existing FotoIn metadata with the given
 */
public final class PhotoXmpMetadataWriter {

    private PhotoXmpMetadataWriter() {
    }

    public static void writeXmlToXmp(CkXmp xmp, CkXml xmlMetadata) {

        if (XmpCommon.imageContainsXmp(xmp)) {

            replaceExistingXmpMetadataWithGiven(xmp, xmlMetadata);

        } else {

            addMetadataToXmp(xmp, xmlMetadata);
        }
    }

    public static void addMetadataToXmp(CkXmp xmp, CkXml xmlMetadata) {

        CkXml embeddedXml = xmp.NewXmp();
        embeddedXml.AddChildTree(xmlMetadata);
        xmp.Append(embeddedXml);
    }

    public static void replaceExistingXmpMetadataWithGiven(CkXmp xmp, CkXml xmlMetadata) {

        CkXml embeddedXml = xmp.GetEmbedded(0);
        String metadataTag = xmlMetadata.tag();
        // The loop repeats until no child with this tag remains, so duplicates are all removed.
        // Children under other tags, for example infoto when the new tree is fotoin, stay in
        // place.
        while (embeddedXml.HasChildWithTag(metadataTag)) {
            embeddedXml.RemoveChild(metadataTag);
        }
        embeddedXml.AddChildTree(xmlMetadata);
    }
}
