/*
 * Builds the XML form of a photo's metadata under a root element returned by createNewXml. Each
 * add method takes the metadata and an element, appends one child subtree to it, and writes every
 * value as element text rather than as an attribute. The caller creates the root first and then
 * calls whichever add methods it needs on it. The methods share no state, and the order of
 * children in the document follows the order of the calls. Author id and name come from the
 * caller's arguments, not from the metadata.
 */
package com.fentatix.common.xmp.converters.v2;

import com.chilkatsoft.CkXml;
import com.fentatix.common.DateHelpers;
import com.fentatix.common.domain.annotation.Annotation;
import com.fentatix.common.domain.photo.metadata.PhotoMetadata;
import com.fentatix.common.domain.plan.PlanLocation;
import com.fentatix.common.domain.tag.PhotoTags;

import java.util.Date;

public class MetadataToXmlConverterV2 {

    public static CkXml createNewXml() {
        CkXml xml = new CkXml();
        xml.put_Tag("fotoin");
        // The namespace is added as an ordinary attribute named xmlns on the root element.
        xml.AddAttribute("xmlns", "http://www.photo-metadata.example/xmp");

        return xml;
    }

    public static void addTitle(PhotoMetadata metadata, CkXml newXml) {
        newXml.NewChild("title", metadata.getTitle());
    }


	public static void addProject(PhotoMetadata metadata, CkXml xmpXml) {
		CkXml projectXml = xmpXml.NewChild("project", "");
		projectXml.NewChild("uuid", metadata.getProjectExternalId());
		// The project's name element carries the account value, and the reader's setProject stores
		// it back into the account field.
		projectXml.NewChild("name", metadata.getAccount());

	}

    /**
     * Author id and name are taken from the arguments rather than the metadata; the reader returns
     * them through getAuthorId and getAuthorName.
     */
    public static void addDateCreated(PhotoMetadata metadata, CkXml newXml, String userExternalId, String userName) {
        CkXml createdXml = newXml.NewChild("created", "");

        createdXml.NewChild("timestamp", DateHelpers.toISO8601(new Date(metadata.getTimestamp())));

        CkXml deviceXml = createdXml.NewChild("device", "");
        deviceXml.NewChild("uuid", metadata.getDeviceUuid());
        deviceXml.NewChild("name", metadata.getDeviceName());

        CkXml authorXml = createdXml.NewChild("author", "");
        authorXml.NewChild("id", userExternalId);
        authorXml.NewChild("name", userName);
    }

    /**
     * This has the same layout as the created element, but holds the modified timestamp and the
     * modifying device.
     */
    public static void addLastModified(PhotoMetadata metadata, CkXml newXml, String userExternalId, String userName ) {
        CkXml lastModifiedXml = newXml.NewChild("lastmodified", "");

        lastModifiedXml.NewChild("timestamp", DateHelpers.toISO8601(new Date(metadata.getModifiedTimestamp())));

        CkXml deviceXml = lastModifiedXml.NewChild("device", "");
        deviceXml.NewChild("uuid", metadata.getDeviceModifiedUuid());
        deviceXml.NewChild("name", metadata.getDeviceModifiedName());

        CkXml authorXml = lastModifiedXml.NewChild("author", "");
        authorXml.NewChild("id", userExternalId);
        authorXml.NewChild("name", userName);
    }

    public static void addComment(PhotoMetadata metadata, CkXml newXml) {
        newXml.NewChild("comments", metadata.getComments());
    }

	public static void addGeolocation(PhotoMetadata metadata, CkXml xmpXml) {
		CkXml geolocationXml = xmpXml.NewChild("geolocation", "");
        geolocationXml.NewChild("latitude", String.valueOf(metadata.getLatitude()));
        geolocationXml.NewChild("longitude", String.valueOf(metadata.getLongitude()));

		// Because a missing bearing is written as "0", the reader sets a bearing of 0.0 instead of
		// leaving it unset.
		if( metadata.getCompassBearing() != null ) {
			geolocationXml.NewChild("heading", String.valueOf(metadata.getCompassBearing()));
		} else {
			// The heading is always written, defaulting to 0
			geolocationXml.NewChild("heading", "0");
		}

		// This is written only when the flag is known: "N" for true north, "M" otherwise. The
		// reader treats only "N" as true.
		if( metadata.getCompassTrueNorth() != null ) {
            geolocationXml.NewChild("heading_type", metadata.getCompassTrueNorth() ? "N" : "M");
        }

		// A null or empty address becomes "Unknown", and the reader then stores that text as the
		// address.
		if( metadata.getLocationAddress() != null && !metadata.getLocationAddress().equals("") ) // Only send if we're not sending up junk
			geolocationXml.NewChild("description", metadata.getLocationAddress());
		else
			geolocationXml.NewChild("description", "Unknown");
	}

	public static void addTags(PhotoMetadata metadata, CkXml newXml) {
		CkXml phototagsXml = newXml.NewChild("tags", "");
		// One tag element is written per value, and each repeats its tag name. For example, Trade
		// with values A and B yields two tag elements, which the reader groups back under Trade.
		// Empty values are written too.
		for (PhotoTags tags : metadata.getTags()) {
			for (String s : tags.getTagValues()) {
				CkXml tagXml = phototagsXml.NewChild("tag", "");
				CkXml name = tagXml.NewChild("name", tags.getTagName());
				CkXml value = tagXml.NewChild("value", s);
			}
		}
	}

	public static void addAnnotations(PhotoMetadata metadata, CkXml newXml) {
		CkXml annotationsXml = newXml.NewChild("annotations","");

        for( Annotation item : metadata.getAnnotations() )  {
			// The coordinates sit in a nested location element, which the reader reaches through
			// the location|x and location|y paths.
			CkXml annotationXml       = annotationsXml.NewChild("annotation", "");
			CkXml location            = annotationXml.NewChild("location", "");
			CkXml x                   = location.NewChild("x", String.valueOf(item.getX()));
			CkXml y                   = location.NewChild("y", String.valueOf(item.getY()));
			CkXml message             = annotationXml.NewChild("message", item.getMessage());
		}
	}

	public static void addMarkupText(PhotoMetadata metadata, CkXml newXml ) {
		newXml.NewChild("markup_text", metadata.getMarkupText());
	}

    public static void addPlanLocations(PhotoMetadata metadata, CkXml newXml) {
        CkXml planLocationsXml = newXml.NewChild("plan_locations", "");

        for( PlanLocation item : metadata.getPlanLocations() ) {
            CkXml planLocationXml = planLocationsXml.NewChild("plan_location", "");

            CkXml planUuidXml = planLocationXml.NewChild("plan_uuid", item.getPlanUuid());

            // Coordinates are written when either one is positive, so (0, 7) writes both. A (0, 0)
            // or negative pair writes only plan_uuid and reads back as (0, 0).
            if( item.getX() > 0 || item.getY() > 0 ) { // Only add if > 0 otherwise it is not a valid location anyway
                CkXml x = planLocationXml.NewChild("x", String.valueOf(item.getX()));
			    CkXml y = planLocationXml.NewChild("y", String.valueOf(item.getY()));
            }
        }
    }

}
