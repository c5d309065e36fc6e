/*
 * Checked exception the JSON-to-domain mappers throw when validation fails.
 */
package com.fentatix.report.custom.json.mapper;

public class JsonMappingException extends Exception {
    private static final long serialVersionUID = 1L;

    public JsonMappingException(String detailMessage) {
        super(detailMessage);
    }
}
