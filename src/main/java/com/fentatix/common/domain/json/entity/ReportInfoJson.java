package com.fentatix.common.domain.json.entity;

/**
 * A report template the backend offers: its id, where to download it and when it last changed.
 * The timestamp may be missing.
 */
public class ReportInfoJson {

    private long id;
    private String url;
    private Long timestamp;

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public Long getTimestamp() {
        return timestamp;
    }
}
