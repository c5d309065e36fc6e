package com.fentatix.common.xmp.converters.v1;

import android.util.Log;

import com.chilkatsoft.CkXml;
import com.fentatix.cloudprovider.common.StringUtils;
import com.fentatix.common.DateHelpers;
import com.fentatix.common.domain.annotation.Annotation;
import com.fentatix.common.domain.annotation.AnnotationList;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.domain.tag.PhotoTags;
import com.fentatix.common.image.ImageDimensions;
import com.fentatix.common.image.ImageOrientation;
import com.fentatix.common.xmp.common.XmpCommon;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The Class XmlToMetadataConverter is responsible for converting xml to metadata objects
 */
public final class XmlToMetadataConverter {
    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private XmlToMetadataConverter() {

    }

    /**
     * Sets the comments
     *
     * @param newXml the new xml
     * @param metadata the metadata
     */
    public static void setComments(CkXml newXml, PhotoMetadata metadata) {
        String comments = XmpCommon.getStringContents(newXml, "comments");
        metadata.setComments(comments);
    }

    /**
     * Sets the title
     *
     * @param newXml the new xml
     * @param metadata the metadata
     */
    public static void setTitle(CkXml newXml, PhotoMetadata metadata) {
        String title = XmpCommon.getStringContents(newXml, "title");
        metadata.setTitle(title);
    }

    /**
     * Sets the annotations
     *
     * @param newXml the new xml
     * @param dimensions the image dimensions
     * @param metadata the metadata
     */
    public static void setAnnotations(CkXml newXml, ImageDimensions dimensions, PhotoMetadata metadata) {
        // Annotations are replaced only when a "tags" element exists; otherwise the current list
        // is kept.
        CkXml tagsXml = newXml.GetChildWithTag("tags");
        if (tagsXml != null) {
            AnnotationList annotationList = new AnnotationList();
            for (int y = 0; y < tagsXml.get_NumChildren(); y++) {
                CkXml child = tagsXml.GetChild(y);
                if (child != null) {
                    // Children without a "point" element are skipped rather than added with
                    // default coordinates.
                    CkXml point = child.GetChildWithTag("point");
                    if (point != null) {
                        // Each tag has its own message child.
                        String msgString = XmpCommon
                                .getStringContents(child, "message");
                        int x = 0;
                        int yint = 0;

                        try {
                            // Coordinates may be written with decimals. The cast truncates toward
                            // zero, e.g. "12.7" gives 12 and "-3.9" gives -3.
                            x = (int) Double.parseDouble(point.getAttrValue("x"));
                            yint = (int) Double.parseDouble(point.getAttrValue("y"));
                        } catch (NumberFormatException e) {
                            // Keep the coordinates parsed so far
                        }

                        // The stored point is the converted pair, index 0 as x and index 1 as y,
                        // not the raw values read from the document.
                        int [] newPoints = ImageOrientation.convertPoints(dimensions, x, yint);
                        annotationList.add(new Annotation(newPoints[0], newPoints[1], msgString));
                    }
                }
            }
            metadata.setAnnotations(annotationList);
        }
    }

    /**
     * Sets the timestamp
     *
     * @param newXml the new xml
     * @param metadata the metadata
     */
    public static void setTimestamp(CkXml newXml, PhotoMetadata metadata) {
        // v1 keeps the creation time as an attribute on the root element.
        String timestamp = newXml.getAttrValue("timestamp");

        if (timestamp != null) {
            Date date = DateHelpers.fromISO8601(timestamp);
            // A timestamp that does not parse to a date leaves the existing value unchanged.
            if (date != null) {
                metadata.setTimestamp(date.getTime());
            }
        }
    }

    /**
     * Sets the geolocation
     *
     * @param newXml the new xml
     * @param metadata the metadata
     */
    public static void setGeolocation(CkXml newXml, PhotoMetadata metadata) {
        CkXml geolocationXml = newXml.GetChildWithTag("geolocation");
        if (geolocationXml != null) {

            try {
                // Latitude is set before longitude is parsed, so a bad longitude still leaves the
                // new latitude in place.
                metadata.setLatitude(Double.parseDouble(geolocationXml.getAttrValue("latitude")));
                metadata.setLongitude(Double.parseDouble(geolocationXml.getAttrValue("longitude")));
            } catch(NumberFormatException e) {
                // Just eat the exception and don't set values...
            }

            // The location name is read even when the coordinates failed to parse.
            metadata.setLocationName(XmpCommon.getStringContents(geolocationXml, "name"));

            try {
                // Float.parseFloat throws NullPointerException for a null string, and that is what
                // sends a missing heading attribute to the child-element fallback below.
                metadata.setCompassBearing(Float.parseFloat(geolocationXml.getAttrValue("heading")));
            } catch(NullPointerException e) {
                // No heading attribute, fall back to the heading child element
                try {
                    metadata.setCompassBearing(Float.parseFloat(XmpCommon.getStringContents(geolocationXml, "heading")));
                } catch(NullPointerException e1) {
                    // Just eat the exception
                    Log.e("Compass bearing", "Xmp is missing geolocation heading");
                }
            } catch(NumberFormatException e) {
                // Just eat the exception and don't do anything
            }

            try {
                // Only "T", in any case, counts as true north; any other value stores false.
                String headingType = geolocationXml.getAttrValue("heading_type");
                if (headingType != null) {
                    metadata.setCompassTrueNorth("T".equalsIgnoreCase(headingType));
                } else {
                    // No heading_type attribute, use the heading_type child element, which the
                    // writer fills with "N" for true north
                    metadata.setCompassTrueNorth("N".equalsIgnoreCase(XmpCommon.getStringContents(geolocationXml, "heading_type")));
                }
            } catch(NullPointerException e) {
                // No heading_type attribute, fall back to the heading_type child element
                try {
                    metadata.setCompassTrueNorth("T".equalsIgnoreCase(XmpCommon.getStringContents(geolocationXml, "heading_type")));
                } catch(NullPointerException e1) {
                    // Just eat the exception
                }
            }
        }
    }

    /**
     * Sets the tag sets
     *
     * @param newXml the new xml
     * @param metadata the metadata
     */
    public static void setCustomTags(CkXml newXml, PhotoMetadata metadata) {
        CkXml phototagSetsXml = newXml.GetChildWithTag("phototags");
        if (phototagSetsXml != null) {
            // A TreeMap orders the resulting tag sets by name in natural String order, so "Zone"
            // comes before "floor".
            Map<String, List<String>> tagsMap = new TreeMap<String, List<String>>();
            int childCount = phototagSetsXml.get_NumChildren();
            for (int i = 0; i < childCount; i++) {
                CkXml child = phototagSetsXml.GetChild(i);
                // The tag name is taken from the first attribute by position, whatever that
                // attribute is called.
                String key = child.getAttributeValue(0);

                // Values without a name are grouped under this fixed name.
                if( StringUtils.isEmpty(key) ) {
                    key =  "Const Trade Tag";
                }

                List<String> vals = tagsMap.get(key);
                if( vals == null ) {
                    vals = new ArrayList<String>();
                    tagsMap.put(key, vals);
                }

                // Values keep document order within each name, and duplicates are kept.
                vals.add(child.content());
            }

            List<PhotoTags> tagsList = new ArrayList<PhotoTags>();
            for( Map.Entry<String,List<String>> entry : tagsMap.entrySet() ) {
                tagsList.add(new PhotoTags(entry.getKey(), entry.getValue()));
            }

            // Tags are replaced only when a "phototags" element exists.
            metadata.setTags(tagsList);
        }
    }

    /**
     * Sets the device
     *
     * @param newXml the new xml
     * @param metadata the metadata
     */
    public static void setDevice(CkXml newXml, PhotoMetadata metadata) {
        CkXml deviceXml = newXml.GetChildWithTag("device");
        if (deviceXml != null) {
            metadata.setDeviceName(deviceXml.getAttrValue("name"));
            metadata.setDeviceUuid(deviceXml.getAttrValue("uuid"));

        }
    }

    /**
     * Sets the last modified
     *
     * @param newXml the new xml
     * @param metadata the metadata
     */
    public static void setLastModified(CkXml newXml, PhotoMetadata metadata) {
        CkXml lastModifiedXml = newXml.GetChildWithTag("lastmodified");
        if (lastModifiedXml != null) {
            // Get the timestamp attribute from our lastModifiedXml and set it on
            // the next line.
            String lastModifiedTimestamp = lastModifiedXml.getAttrValue("timestamp");

            if (lastModifiedTimestamp != null) {
                Date lastModifiedDate = DateHelpers.fromISO8601(lastModifiedTimestamp);
                if (lastModifiedDate != null) {
                    // As with the creation timestamp, a date that cannot be parsed leaves the old
                    // value.
                    metadata.setModifiedTimestamp(lastModifiedDate.getTime());
                }

            }

            // The modifying device is nested inside "lastmodified" and is separate from the
            // root-level "device" element.
            CkXml deviceXml = lastModifiedXml.GetChildWithTag("device");
            if (deviceXml != null) {
                metadata.setDeviceModifiedName(deviceXml.getAttrValue("name"));
                metadata.setDeviceModifiedUuid(deviceXml.getAttrValue("uuid"));
            }
        }
    }

    /**
     * Sets the account
     *
     * @param newXml the new xml
     * @param metadata the metadata
     */
    public static void setAccount(CkXml newXml, PhotoMetadata metadata) {
        CkXml accountXml = newXml.GetChildWithTag("account");
        if (accountXml != null) {
            metadata.setAccount(accountXml.getAttrValue("name"));
        }
    }

    public static void setMarkupText(CkXml newXml, PhotoMetadata metadata) {
        String markupText = XmpCommon.getStringContents(newXml, "markup_text");
        metadata.setMarkupText(markupText);
    }
}
