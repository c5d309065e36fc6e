/*
 * Fills a PhotoMetadata from the element-based photo XML. Each set method reads one named child of
 * the element it is given, which is always the parent of that child, and writes the matching
 * fields. The methods are independent and can run in any order. Where a method checks for a
 * missing element or a failed parse, it returns or skips the setter, leaving the earlier field
 * value in place. Author details are not stored in the metadata; getAuthorId and getAuthorName
 * return them to the caller instead.
 */
package com.fentatix.common.xmp.converters.v2;

import com.chilkatsoft.CkXml;
import com.fentatix.common.DateHelpers;
import com.fentatix.common.domain.annotation.Annotation;
import com.fentatix.common.domain.annotation.AnnotationList;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.domain.plan.PlanLocation;
import com.fentatix.common.domain.plan.PlanLocationList;
import com.fentatix.common.domain.tag.PhotoTags;
import com.fentatix.common.xmp.common.XmpCommon;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Class XmlToMetadataConverterV2 is responsible for converting xml to metadata objects.
 */
public class XmlToMetadataConverterV2 {

	public static void setTitle(CkXml newXml, PhotoMetadata metadata) {
		metadata.setTitle(XmpCommon.getStringContents(newXml, "title"));
	}

	public static void setProject(CkXml newXml, PhotoMetadata metadata) {
		CkXml projectXml = newXml.GetChildWithTag("project");
		// The project's name element goes into the account field, matching how the writer fills
		// it.
		metadata.setProjectExternalId(XmpCommon.getStringContents(projectXml, "uuid"));
		metadata.setAccount(XmpCommon.getStringContents(projectXml, "name"));
	}

    public static void setDateCreated(CkXml newXml, PhotoMetadata metadata) {
		CkXml createdXml = newXml.GetChildWithTag("created");
		// When fromISO8601 returns null, the earlier timestamp is kept, and the device below is
		// still read.
		Date date = DateHelpers.fromISO8601(XmpCommon.getStringContents(createdXml, "timestamp"));
		if (date != null) {
			metadata.setTimestamp(date.getTime());
		}

        // The device is read independently of the timestamp. The author element is left for
        // getAuthorId and getAuthorName.
        if (createdXml != null) {
			CkXml deviceXml = createdXml.GetChildWithTag("device");
			if (deviceXml != null) {
				metadata.setDeviceUuid(XmpCommon.getStringContents(deviceXml, "uuid"));
				metadata.setDeviceName(XmpCommon.getStringContents(deviceXml, "name"));
			}
		}
	}

    /**
     * This mirrors setDateCreated for the lastmodified element, filling the modified timestamp and
     * the modifying device instead.
     */
    public static void setLastModified(CkXml newXml, PhotoMetadata metadata) {
		CkXml lastModifiedXml = newXml.GetChildWithTag("lastmodified");
		Date date = DateHelpers.fromISO8601(XmpCommon.getStringContents(lastModifiedXml, "timestamp"));
		if (date != null) {
			metadata.setModifiedTimestamp(date.getTime());
		}

        if (lastModifiedXml != null) {
			CkXml deviceXml = lastModifiedXml.GetChildWithTag("device");
			if (deviceXml != null) {
				metadata.setDeviceModifiedUuid(XmpCommon.getStringContents(deviceXml, "uuid"));
				metadata.setDeviceModifiedName(XmpCommon.getStringContents(deviceXml, "name"));
			}
		}
	}

    /**
     * This takes the parent element, not the comments element itself; the contents of its comments
     * child become the comments field.
     */
    public static void setComment(CkXml commentsXml, PhotoMetadata metadata) {
		String comments = XmpCommon.getStringContents(commentsXml, "comments");
		metadata.setComments(comments);
	}

    public static void setMarkupText(CkXml markupTextXml, PhotoMetadata metadata) {
		String markupText = XmpCommon.getStringContents(markupTextXml, "markup_text");

		metadata.setMarkupText(markupText);
	}

    public static void setGeolocation(CkXml newXml, PhotoMetadata metadata) {
		CkXml geolocationXml = newXml.GetChildWithTag("geolocation");
		if (geolocationXml == null) {
			return;
		}
		// Latitude, longitude and heading share one try block. A bad latitude therefore also skips
		// longitude and heading, while a bad longitude keeps the latitude already set. The writer
		// always emits a heading, "0" when none was set, so metadata read back from it has a
		// bearing of 0.0.
		try {
			metadata.setLatitude(Double.parseDouble(XmpCommon.getStringContents(geolocationXml, "latitude")));
			metadata.setLongitude(Double.parseDouble(XmpCommon.getStringContents(geolocationXml, "longitude")));

            String heading = XmpCommon.getStringContents(geolocationXml, "heading");
            if ( heading != null ) {
                metadata.setCompassBearing(Float.parseFloat(heading));
            }
        }
		catch(NumberFormatException e) {
			// Just eat the exception
		}

		// The description holds the address text, including the writer's "Unknown" placeholder.
		metadata.setLocationAddress(XmpCommon.getStringContents(geolocationXml, "description"));

        // Only "N", in any case, sets true north; "M" or any other text sets false. When
        // getStringContents returns null, the flag is left unchanged.
        String headingType = XmpCommon.getStringContents(geolocationXml, "heading_type");
        if ( headingType != null ) {
            metadata.setCompassTrueNorth("N".equalsIgnoreCase(headingType));
        }
	}

    public static void setTags(CkXml customTagsXml, PhotoMetadata metadata) {
        CkXml tagsXml = customTagsXml.GetChildWithTag("tags");
		int count = tagsXml.get_NumChildren();

        // Values are grouped by tag name and keep document order within a name. For example, tags
        // (Trade, A), (Floor, 2), (Trade, B) give Trade: [A, B] and Floor: [2]. HashMap leaves the
        // order of the resulting PhotoTags unspecified.
        Map<String, List<String>> tagMap = new HashMap<String, List<String>>();

        for( int i = 0; i < count; i++ ) {
            CkXml child = tagsXml.GetChild(i);
			String tagName = XmpCommon.getStringContents(child, "name");
			String tagValue = XmpCommon.getStringContents(child, "value");

            if( tagMap.get(tagName) == null ) { // Haven't seen this tag yet
                List<String> values = new ArrayList<String>();
                values.add(tagValue);
                tagMap.put(tagName, values);
            } else { // We have seen this previously
                // Add to the existing list.
                tagMap.get(tagName).add(tagValue);
            }
        }

        List<PhotoTags> metadataTags = new ArrayList<PhotoTags>();
        for( Map.Entry entry : tagMap.entrySet() ) {
            metadataTags.add(new PhotoTags((String)entry.getKey(), (List<String>)entry.getValue()));
        }

		// The built list replaces the existing tags, and it is empty when the tags element has no
		// children.
		metadata.setTags(metadataTags);
	}

	public static void setAnnotations(CkXml annotationsXml, PhotoMetadata metadata) {
		AnnotationList annotations = new AnnotationList();

        // Each annotation child is read through its location|x and location|y paths, matching the
        // nested location element that the writer builds.
        CkXml feXml = annotationsXml.GetChildWithTag("annotations");
		int count = feXml.get_NumChildren();
		int xValue = 0, yValue = 0;

        for( int i = 0; i < count; i++ ) {
            CkXml child = feXml.GetChild(i);
			String xVal = XmpCommon.getStringContents(child, "location|x");
			String yVal = XmpCommon.getStringContents(child, "location|y");
			String txtVal = XmpCommon.getStringContents(child, "message");
			// Both coordinates must parse as plain integers before the annotation is added. If
			// either fails, for example "12.5", the whole annotation and its message are dropped.
			try {
				xValue = Integer.parseInt(xVal);
				yValue = Integer.parseInt(yVal);
				annotations.add(new Annotation(xValue, yValue, txtVal));
            }
			catch(NumberFormatException e) {
				// Skip annotations with invalid coordinates
			}
		}
		// The new list replaces any existing annotations, even when every entry was skipped.
		metadata.setAnnotations(annotations);
	}

	/**
	 * Reads what addPlanLocations writes; a pin written without coordinates reads back at (0, 0).
	 */
	public static void setPlanLocations(CkXml planLocationsXml, PhotoMetadata metadata) {
		CkXml locationsXml = planLocationsXml.GetChildWithTag("plan_locations");
		// If the plan_locations element is missing, the method returns early and the existing plan
		// locations are kept.
		if (locationsXml == null) {
			return;
		}
		PlanLocationList planLocations = new PlanLocationList();
		int count = locationsXml.get_NumChildren();

		for( int i = 0; i < count; i++ ) {
			CkXml child = locationsXml.GetChild(i);
			// The coordinates are reset for each pin, so a failed parse never carries over the
			// previous pin's values. If x parses and y fails, x is kept with y at 0, giving for
			// example (12, 0).
			int xValue = 0, yValue = 0;
			try {
				xValue = Integer.parseInt(XmpCommon.getStringContents(child, "x"));
				yValue = Integer.parseInt(XmpCommon.getStringContents(child, "y"));
			}
			catch(NumberFormatException e) {
				// No coordinates were written
			}
			// The pin is added even without coordinates, with the uuid passed as the third
			// constructor argument.
			planLocations.add(new PlanLocation(xValue, yValue, XmpCommon.getStringContents(child, "plan_uuid")));
		}
		metadata.setPlanLocations(planLocations);
	}
    
    /**
     * Returns the authorId
     *
     * @param newXml the new xml
     * @return user Id if present. otherwise it returns null.
     */
    public static String getAuthorId(CkXml newXml) {
    	// Both the created and author elements must exist; otherwise null is returned without
    	// reading any id.
    	String userId = null;
    	CkXml createNode = newXml.GetChildWithTag("created");
    	if(createNode != null){
    		CkXml authorNode = createNode.GetChildWithTag("author");
    		if (authorNode != null) {
    			userId = XmpCommon.getStringContents(authorNode, "id");
    		}
    	}
        return userId;
    }

    /**
     * Returns the authorName
     *
     * @param newXml the new xml
     * @return userName if present. otherwise it returns null.
     */
    public static String getAuthorName(CkXml newXml) {
    	// This is the same lookup as getAuthorId, but for the name child, which addDateCreated
    	// wrote from its caller's userName argument.
    	String userName = null;
    	CkXml createNode = newXml.GetChildWithTag("created");
    	if(createNode != null){
    		CkXml authorNode = createNode.GetChildWithTag("author");
    		if (authorNode != null) {
    			userName = XmpCommon.getStringContents(authorNode, "name");
    		}
    	}
        return userName;
    }
}
