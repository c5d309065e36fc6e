/*
 * Converts between photo metadata and its XMP XML form, and wraps photo or report XML in an
 * "x:xmpmeta" envelope for single-report export. Writing always uses the V2 builder and ends by
 * inserting a digital signature through one shared service created when the class loads. Reading
 * picks the V2 or V1 parser by whether the document root has a "fotoin" child, and a failed
 * signature check is only logged. The report variant hands the body to ReportToXmlConverter, which
 * calls back here for photo answers.
 */
package com.fentatix.common.xmp.converters;

import com.chilkatsoft.CkXml;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.image.ImageDimensions;
import com.fentatix.common.logging.domain.AppPart;
import com.fentatix.common.logging.domain.LogLevel;
import com.fentatix.common.logging.service.L;
import com.fentatix.common.xmp.converters.v1.XmlToMetadataConverter;
import com.fentatix.common.xmp.converters.v2.MetadataToXmlConverterV2;
import com.fentatix.common.xmp.converters.v2.XmlToMetadataConverterV2;
import com.fentatix.common.xmp.signature.SmkpServiceImpl;
import com.fentatix.common.xmp.signature.XmpDigitalSignatureService;
import com.fentatix.report.custom.domain.config.ReportConfig;
import com.fentatix.report.custom.domain.data.Report;
import com.fentatix.storage.json.device_info.DeviceRegistrationInfoStorage;

public class XmpMetadataConverter {

    /**
     * One signature service instance, set in the static initializer, is shared by every signing
     * and verification call.
     */
    private static XmpDigitalSignatureService xmpDigitalSignatureService;

    static {
        xmpDigitalSignatureService = new SmkpServiceImpl();
    }

    public static CkXml createXmlFromMetadata(PhotoMetadata metadata) {
        return createXmlFromMetadata(metadata, null, null);
    }
    
    /**
     * eMail and createdBy replace the stored user only for the creation entry, and only when eMail
     * is non-empty. The last-modified entry always names the user stored in the device
     * registration info.
     */
    public static CkXml createXmlFromMetadata(PhotoMetadata metadata, String eMail, String createdBy) {
        CkXml xml = MetadataToXmlConverterV2.createNewXml();
        MetadataToXmlConverterV2.addTitle(metadata, xml);
        MetadataToXmlConverterV2.addProject(metadata, xml);
        MetadataToXmlConverterV2.addComment(metadata, xml);
        MetadataToXmlConverterV2.addGeolocation(metadata, xml);
        MetadataToXmlConverterV2.addTags(metadata, xml);

        MetadataToXmlConverterV2.addAnnotations(metadata, xml);
        MetadataToXmlConverterV2.addMarkupText(metadata, xml);
        // Plan locations are added only when the list is non-null and non-empty, so a photo
        // without plans gets no plan element.
        if (metadata.getPlanLocations() != null && !metadata.getPlanLocations().isEmpty()) {
            MetadataToXmlConverterV2.addPlanLocations(metadata, xml);
        }

        String email = DeviceRegistrationInfoStorage.getUserEmail();
        String createdByName = DeviceRegistrationInfoStorage.getUserName();
        if(eMail != null && !eMail.isEmpty()) {
        	MetadataToXmlConverterV2.addDateCreated(metadata, xml, eMail, createdBy);
    	} else {
    		MetadataToXmlConverterV2.addDateCreated(metadata, xml, email, createdByName);
    	}
    	MetadataToXmlConverterV2.addLastModified(metadata, xml, email, createdByName);

        // The signature is inserted only after every field has been added, and the tree is
        // returned with it in place.
        xmpDigitalSignatureService.insertSignature(xml);

        return xml;
    }

    /**
     * imageDimensions is used only by the V1 annotation parser.
     */
    public static PhotoMetadata createMetadataFromXml(CkXml xml, ImageDimensions imageDimensions) {
        PhotoMetadata metadata = new PhotoMetadata();

        if (isXmpV2(xml)) {
            // An invalid signature does not stop parsing; the metadata is still read and returned.
            if (! xmpDigitalSignatureService.isSignatureValid(xml)) {
                L.log(AppPart.SYNC, LogLevel.INFO, XmpMetadataConverter.class, "createMetadataFromXml()",
                        "Invalid XMP Digital signature!");
            }

            XmlToMetadataConverterV2.setTitle(xml, metadata);
            XmlToMetadataConverterV2.setProject(xml , metadata);
            XmlToMetadataConverterV2.setDateCreated(xml, metadata);
            XmlToMetadataConverterV2.setLastModified(xml, metadata);
            XmlToMetadataConverterV2.setComment(xml, metadata);
            XmlToMetadataConverterV2.setMarkupText(xml, metadata);
            XmlToMetadataConverterV2.setGeolocation(xml, metadata);
            XmlToMetadataConverterV2.setTags(xml, metadata);
            XmlToMetadataConverterV2.setAnnotations(xml, metadata);
            XmlToMetadataConverterV2.setPlanLocations(xml, metadata);
        } else {

            // Any XML without a "fotoin" child is read as V1, without checking for "infoto".
            XmlToMetadataConverter.setTimestamp(xml, metadata);
            XmlToMetadataConverter.setTitle(xml, metadata);
            XmlToMetadataConverter.setComments(xml, metadata);
            XmlToMetadataConverter.setAccount(xml, metadata);
            XmlToMetadataConverter.setDevice(xml, metadata);
            XmlToMetadataConverter.setLastModified(xml, metadata);
            XmlToMetadataConverter.setCustomTags(xml, metadata);
            XmlToMetadataConverter.setGeolocation(xml, metadata);
            XmlToMetadataConverter.setAnnotations(xml, imageDimensions, metadata);
        }

        return metadata;
    }

    public static String createSingleReportXmlFromMetadata(PhotoMetadata metadata) {
        // The XML declaration is removed only when it matches this exact string. The body is then
        // trimmed and wrapped in an "x:xmpmeta" root, so the app block sits as its child.
        String singleReportXmlString = "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\">\n"
                + createXmlFromMetadata(metadata).getXml().replace("<?xml version=\"1.0\" encoding=\"utf-8\" ?>", "").trim()
                + "\n</x:xmpmeta>";
        return singleReportXmlString;
    }

    /**
     * Returns null for null or empty input, or when the envelope has no direct "fotoin" child.
     */
    public static PhotoMetadata createMetadataFromSingleReportXml(String rawXmlData) {
        PhotoMetadata metadata = null;
        if (!StringUtils.isEmpty(rawXmlData)) {
            CkXml singleReportXml = new CkXml();

            singleReportXml.LoadXml(rawXmlData);

            // The app's block is a child of the x:xmpmeta root, as in a photo's XMP
            CkXml metadataXml = singleReportXml.GetChildWithTag("fotoin");
            if (metadataXml != null) {
                // GetRoot on this child reaches the loaded root, whose "fotoin" child makes
                // isXmpV2 true. The V2 parser therefore runs, and the zero image dimensions go
                // unused.
                metadata = createMetadataFromXml(metadataXml, new ImageDimensions(0, 0, 0));
            }
        }
        
        return metadata;
    }
    
    /**
     * Returns null when reportData is null. Unlike the photo variant, the body is not trimmed.
     */
    public static String createReportXmlFromReportData(ReportConfig reportConfig, Report reportData) {
        String singleReportXmlString = null;

        if (reportData != null) {
            singleReportXmlString = "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\">\n"
                    + ReportToXmlConverter.map(reportData, reportConfig).getXml()
                    .replace("<?xml version=\"1.0\" encoding=\"utf-8\" ?>", "")
                    + "\n</x:xmpmeta>";
        }

        return singleReportXmlString;
    }

    /**
     * Both checks look only at direct children of the document root, reached from whatever node is
     * passed in, so a root and its descendants give the same answer. The two checks are not
     * exclusive.
     */
    public static boolean isXmpV1(final CkXml xml) {
        return xml.GetRoot().GetChildWithTag("infoto") != null;
    }

    public static boolean isXmpV2(final CkXml xml) {
        return xml.GetRoot().GetChildWithTag("fotoin") != null;
    }

}
