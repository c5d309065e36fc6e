/*
 * Holds the XMP wrapper strings and tag names of the older photo layout, rooted at "infoto",
 * together with the element names of a report block rooted at "pdfreport". Tag lookups go through
 * CkXml child searches relative to a given node, so several constants share a literal and are told
 * apart only by the parent they are read under.
 */
package com.fentatix.common.xmp.common;

public final class XmpDefinitions {

    private XmpDefinitions() {
    }

    /**
     * Same three wrapper strings as XmpDefinitionsV2; the prefix and suffix open and close
     * x:xmpmeta in the adobe:ns:meta/ namespace.
     */
    public static final String XML_META_HEADER = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>";
    public static final String XMP_META_PREFIX = "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\">";
    public static final String XMP_META_SUFFIX = "</x:xmpmeta>";



    /**
     * XmpCommon.imageContainsXmpV2 looks for "fotoin" instead, so a block rooted here counts as
     * the older layout.
     */
    public static final String TAG_ROOT = "infoto";

    public static final String TAG_DESC = "description";
    /**
     * Shares the literal "title" with CR_TAG_TITLE; only the parent node searched decides which
     * one is found.
     */
    public static final String TAG_TITLE = "title";
    public static final String TAG_NAME = "name";
    public static final String TAG_MESSAGE = "message";
    public static final String TAG_POINT = "point";
    public static final String TAG_LAST_MODIFIED = "lastmodified";
    public static final String TAG_DEVICE = "device";
    public static final String TAG_ACCOUNT = "account";
    public static final String TAG_TIMESTAMP = "timestamp";
    public static final String TAG_GEO = "geolocation";
    public static final String TAG_PHOTOTAGS = "phototags";
    /**
     * In this layout "tags" and "tag" hold annotations, whereas XmpDefinitionsV2 uses these names
     * for name/value tags and "annotations" for annotations.
     */
    public static final String TAG_ANNOTATIONS = "tags";
    public static final String TAG_ANNOTATION = "tag";
    public static final String TAG_COMMENTS = "comments";
    public static final String TAG_MARKUP_TEXT = "markup_text";
    public static final String TAG_GEO_HEADING = "heading";
    /**
     * Read together with the heading, as the type of that heading value.
     */
    public static final String TAG_GEO_HEADING_TYPE = "heading_type";



    // report xmp metadata custom element
    public static final String CR_TAG_ROOT = "pdfreport";
    /**
     * Each CR_ constant belongs to the report element rooted at "pdfreport".
     */
    public static final String CR_TAG_COMPANY_ID = "companyId";
    public static final String CR_TAG_PROJECT_NAME = "projectName";
    public static final String CR_TAG_REPORT_TITLE = "reportTitle";
    public static final String CR_TAG_DEVICE_NAME = "deviceName";
    public static final String CR_TAG_DEVICE_ID = "deviceId";
    public static final String CR_TAG_DATE_CRETAED = "dateCreated";
    public static final String CR_TAG_LOCATION = "location";
    public static final String CR_TAG_ANSWERS = "answers";
    /**
     * Each answer sits inside the answers element, and its values sit inside answerValues.
     */
    public static final String CR_TAG_ANSWER = "answer";
    public static final String CR_TAG_ANSWER_ID = "answerId";
    public static final String CR_TAG_ANSWER_VALUES = "answerValues";
    public static final String CR_TAG_ANSWER_TYPE = "type";
    public static final String CR_TAG_ANSWER_VALUE = "answerValue";
    public static final String CR_TAG_VALUE = "value";
    public static final String CR_TAG_ORDER = "order";
    public static final String CR_TAG_TEMPLATE_ID = "templateId";
    public static final String CR_TAG_TITLE = "title";
    public static final String CR_TAG_TEMPLATE_VERSION = "templateVersion";
    public static final String CR_TAG_TEMPLATE_URL = "templateUrl";

}
