/*
 * Maps each body kind to the header value returned by getValue.
 */
package com.fentatix.cloudprovider.common;

public enum ContentType {
    /**
     * The boundary is written out here rather than taken from Constants.boundary, so any change
     * must be made in both places.
     */
    MULTIPART_CHARSET("multipart/form-data;boundary=*****++++++************++++++++++++; charset: UTF-8"), 
    MULTIPART("multipart/form-data; boundary=*****++++++************++++++++++++"), 
    FORM_URLENCODED("application/x-www-form-urlencoded"),
    JSON("application/json"),
    JSON_ODATA_VERBOSE("application/json;odata=verbose"),
    XML("text/xml"),
    OCTET_STREAM("application/octet-stream"),
    RAW("raw");
    
    private String value;
    
    ContentType(String value) {
        this.value = value;
    }
    
    public String getValue() {
        return value;
    }
}
