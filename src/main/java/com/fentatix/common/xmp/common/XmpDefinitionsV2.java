/*
 * Holds the tag names of the newer photo layout, rooted at "fotoin", and repeats the same XML
 * header and xmpmeta wrapper as XmpDefinitions. The layout nests groups for project, creation,
 * last modification, geolocation, name/value tags, plan locations and annotations. Short child
 * names such as "name", "uuid", "id", "timestamp", "x" and "y" recur under different parents, so
 * each constant is named by its path and its literal only has meaning relative to the parent node
 * it is looked up under.
 */
package com.fentatix.common.xmp.common;

public class XmpDefinitionsV2 {

    public static final String XML_META_HEADER = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
    public static final String XMP_META_PREFIX = "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\">";
    public static final String XMP_META_SUFFIX = "</x:xmpmeta>";

    /**
     * XmpCommon.imageContainsXmpV2 checks the first embedded block for this child to decide that
     * the newer layout is present.
     */
    public static final String TAG_ROOT = "fotoin";

    public static final String TAG_TITLE = "title";
    public static final String TAG_PROJECT = "project";
    /**
     * "name" is also the literal for author, device and tag names, so a lookup must start from the
     * project node.
     */
    public static final String TAG_PROJECT_NAME = "name";
    public static final String TAG_PROJECT_UUID = "uuid";
    /**
     * Created and lastmodified share one shape: author (name, id), device (name, uuid) and
     * timestamp.
     */
    public static final String TAG_CREATED = "created";
    public static final String TAG_CREATED_AUTHOR = "author";
    public static final String TAG_CREATED_AUTHOR_NAME = "name";
    public static final String TAG_CREATED_AUTHOR_ID = "id";
    public static final String TAG_CREATED_DEVICE = "device";
    public static final String TAG_CREATED_DEVICE_NAME = "name";
    public static final String TAG_CREATED_DEVICE_UUID = "uuid";
    public static final String TAG_CREATED_TIMESTAMP = "timestamp";
    public static final String TAG_LAST_MODIFIED = "lastmodified";
    public static final String TAG_LAST_MODIFIED_AUTHOR = "author";
    public static final String TAG_LAST_MODIFIED_AUTHOR_NAME = "name";
    public static final String TAG_LAST_MODIFIED_AUTHOR_ID = "id";
    public static final String TAG_LAST_MODIFIED_DEVICE = "device";
    public static final String TAG_LAST_MODIFIED_DEVICE_NAME = "name";
    public static final String TAG_LAST_MODIFIED_DEVICE_UUID = "uuid";
    public static final String TAG_LAST_MODIFIED_TIMESTAMP = "timestamp";
    /**
     * Latitude, longitude, heading and its type sit under geolocation next to a free-text
     * description.
     */
    public static final String TAG_GEOLOCATION = "geolocation";
    public static final String TAG_GEOLOCATION_DESCRIPTION = "description";
    public static final String TAG_GEOLOCATION_LATITUDE = "latitude";
    public static final String TAG_GEOLOCATION_LONGITUDE = "longitude";
    public static final String TAG_GEOLOCATION_HEADING = "heading";
    public static final String TAG_GEOLOCATION_HEADING_TYPE = "heading_type";
    /**
     * Here "tags" means name/value pairs, not annotations as in XmpDefinitions.
     */
    public static final String TAG_TAGS = "tags";
    public static final String TAG_TAGS_TAG = "tag";
    public static final String TAG_TAGS_TAG_NAME = "name";
    public static final String TAG_TAGS_TAG_VALUE = "value";
    /**
     * Each plan location ties a plan_uuid to an x and y position, and there can be several of them
     * under plan_locations.
     */
    public static final String TAG_PLAN_LOCATIONS = "plan_locations";
    public static final String TAG_PLAN_LOCATION = "plan_location";
    public static final String TAG_PLAN_UUID = "plan_uuid";
    public static final String TAG_PLAN_LOCATION_X = "x";
    public static final String TAG_PLAN_LOCATION_Y = "y";
    public static final String TAG_COMMENTS = "comments";
    public static final String TAG_MARKUP_TEXT = "markup_text";
    /**
     * Each annotation pairs a message with a location that has its own x and y, separate from the
     * plan location coordinates.
     */
    public static final String TAG_ANNOTATIONS = "annotations";
    public static final String TAG_ANNOTATIONS_ANNOTATION = "annotation";
    public static final String TAG_ANNOTATIONS_ANNOTATION_MESSAGE = "message";
    public static final String TAG_ANNOTATIONS_ANNOTATION_LOCATION = "location";
    public static final String TAG_ANNOTATIONS_ANNOTATION_LOCATION_X = "x";
    public static final String TAG_ANNOTATIONS_ANNOTATION_LOCATION_Y = "y";

}
