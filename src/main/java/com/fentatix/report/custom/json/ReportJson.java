package com.fentatix.report.custom.json;

import java.util.List;

/**
 * A report template as the backend serves it (and as the built-in basic report is written): its
 * id and version on the backend, where it was downloaded from, its title, whether reports start
 * with a title page, the capture options and the chapters.
 */
public class ReportJson {

    private long id;

    private Integer version;

    private String url;

    private String reportTitle;

    private boolean titlePage;

    private CaptureOptionsJson captureOptions;

    private List<ChapterJson> chapters;

    public final long getId() {
        return id;
    }

    public final Integer getVersion() {
        return version;
    }

    public final String getUrl() {
        return url;
    }

    public final String getReportTitle() {
        return reportTitle;
    }

    public final boolean isTitlePage() {
        return titlePage;
    }

    public final CaptureOptionsJson getCaptureOptions() {
        return captureOptions;
    }

    public final List<ChapterJson> getChapters() {
        return chapters;
    }

    @Override
    public String toString() {
        return "ReportJson [id=" + id + ", version=" + version + ", url=" + url + ", reportTitle="
                + reportTitle + ", titlePage=" + titlePage + ", chapters=" + chapters + "]";
    }
}
