package com.fentatix.common.xmp.converters.v1;

import com.chilkatsoft.CkXml;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.common.DateHelpers;
import com.fentatix.common.domain.annotation.Annotation;
import com.fentatix.common.domain.annotation.AnnotationList;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.domain.tag.PhotoTags;

import java.util.Date;

/**
 * The Class MetadataToXmlConverter is responsible for converting photo metadata to XML
 */
public final class MetadataToXmlConverter {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private MetadataToXmlConverter() {

    }
    /**
     * Adds the tags
     *
     * @param metadata the metadata
     * @param newXml the new xml
     */
    public static void addAnnotations(PhotoMetadata metadata, CkXml newXml) {
        // In v1 the "tags" element carries the point annotations; photo tags go under "phototags"
        // instead.
        AnnotationList annotations = metadata.getAnnotations();
        // The element is created even when the list is null, leaving an empty "tags" element.
        CkXml tagsXml = newXml.NewChild("tags", "");
        addAnnotationsToXml(tagsXml, annotations);
    }

    /**
     * Root element of a v1 document; the add methods append children and attributes to it.
     */
    public static CkXml createNewXml() {
        CkXml xml = new CkXml();
        xml.put_Tag("infoto");

        return xml;
    }

    /**
     * Adds the comments
     *
     * @param metadata the metadata
     * @param newXml the new xml
     */
    public static void addComments(PhotoMetadata metadata, CkXml newXml) {
        newXml.NewChild("comments", metadata.getComments());
    }

    /**
     * Adds the title
     *
     * @param metadata the metadata
     * @param newXml the new xml
     */
    public static void addTitle(PhotoMetadata metadata, CkXml newXml) {
        newXml.NewChild("title", metadata.getTitle());
    }

    /**
     * Adds the timestamp
     *
     * @param metadata the metadata
     * @param newXml the new xml
     */
    public static void addTimestamp(PhotoMetadata metadata, CkXml newXml) {
        // Stored as an attribute on the root rather than as a child, and read back from there.
        // Milliseconds since the epoch become an ISO 8601 string.
        newXml.AddAttribute("timestamp", DateHelpers.toISO8601(new Date(metadata.getTimestamp())));
    }

    /**
     * Adds the phototags
     *
     * @param metadata the metadata
     * @param newXml the new xml
     */
    public static void addPhototags(PhotoMetadata metadata, CkXml newXml) {
        CkXml phototagsXml = newXml.NewChild("phototags", "");
        for (PhotoTags tags : metadata.getTags()) {
            for (String s : tags.getTagValues()) {
                // Empty values are dropped, so tag "Floor" with values "1", "", "2" yields two
                // elements.
                if (!StringUtils.isEmpty(s)) {
                    CkXml tagXml = phototagsXml.NewChild("tag", s);
                    // The reader takes the first attribute as the tag name, so "type" must stay
                    // the first attribute.
                    tagXml.AddAttribute("type", tags.getTagName());
                }
            }

        }
    }

    /**
     * Adds the geolocation
     *
     * @param metadata the metadata
     * @param newXml the new xml
     */
    public static void addGeolocation(PhotoMetadata metadata, CkXml newXml) {
        CkXml geocoordinatesXml = newXml.NewChild("geolocation", "");
        // String concatenation writes the double as Java prints it, e.g. 52.1 becomes "52.1".
        geocoordinatesXml.AddAttribute("latitude",
                "" + metadata.getLatitude());
        geocoordinatesXml.AddAttribute("longitude",
                "" + metadata.getLongitude());

        geocoordinatesXml.NewChild("name", metadata.getLocationName());
        geocoordinatesXml.NewChild("description", "");

        // Heading and its type are written together, and only when a bearing exists. heading_type
        // is "N" for true north, otherwise "M".
        if( metadata.getCompassBearing() != null ) {
            geocoordinatesXml.NewChild("heading",
                    String.valueOf(metadata.getCompassBearing()));
            geocoordinatesXml.NewChild("heading_type", metadata.getCompassTrueNorth() ? "N" : "M");
        }
    }

    /**
     * Adds the device
     *
     * @param metadata the metadata
     * @param newXml the new xml
     */
    public static void addDevice(PhotoMetadata metadata, CkXml newXml) {
        CkXml deviceXml = newXml.NewChild("device", "");
        deviceXml.AddAttribute("uuid", metadata.getDeviceUuid());
        deviceXml.AddAttribute("name", metadata.getDeviceName());
    }

    /**
     * Adds the last modified
     *
     * @param metadata the metadata
     * @param newXml the new xml
     */
    public static void addLastModified(PhotoMetadata metadata, CkXml newXml) {
        // Same layout as the root: a timestamp attribute plus a nested device element for the
        // modifying device.
        CkXml lastModifiedXml = newXml.NewChild("lastmodified", "");
        lastModifiedXml.AddAttribute("timestamp",
                DateHelpers.toISO8601(new Date(metadata.getModifiedTimestamp())));
        CkXml modifiedDeviceXml = lastModifiedXml.NewChild("device", "");
        modifiedDeviceXml.AddAttribute("uuid", metadata.getDeviceModifiedUuid());
        modifiedDeviceXml.AddAttribute("name", metadata.getDeviceModifiedName());
    }

    /**
     * Adds the account
     *
     * @param metadata the metadata
     * @param newXml the new xml
     */
    public static void addAccount(PhotoMetadata metadata, CkXml newXml) {
        CkXml accountXml = newXml.NewChild("account", "");
        accountXml.AddAttribute("name", metadata.getAccount());
    }

    /**
     * Adds the tags
     *
     * @param tagsXml the tags xml
     * @param annotations the annotations
     */
    private static void addAnnotationsToXml(CkXml tagsXml, AnnotationList annotations){
        // A null list leaves the "tags" element with no children.
        if( annotations == null ) return;

        for (Annotation tagItem : annotations) {
            // Add the tag.
            CkXml newTagXml = tagsXml.NewChild("tag", "");
            // The reader skips any tag without a "point" child, so the point must be written for
            // the annotation to come back.
            CkXml newPointXml = newTagXml.NewChild("point", "");
            newPointXml.AddAttribute("x", "" + tagItem.getX());
            newPointXml.AddAttribute("y", "" + tagItem.getY());
            newTagXml.NewChild("message", tagItem.getMessage());
        }
    }
}
