/*
 * Represents one entry in a selectable list of report configurations: an id, a title, a url and a
 * mutable checked flag. The two-argument constructor sets the url to an empty string, and equality
 * covers all four fields.
 */
package com.fentatix.report.custom.domain.config;

public class ReportConfigListItem
{
    private final long id;
    private final String title;
    private final String url;
    /**
     * Starts false. Because it is part of equals and hashCode, toggling it while the item sits in
     * a hash-based collection leaves the item filed under its old hash.
     */
    private boolean isChecked;

    public ReportConfigListItem(final long id, final String title, final String url)
    {
        this.id = id;
        this.title = title;
        this.url = url;
    }

    public ReportConfigListItem(long id, String title) {
        this.id = id;
        this.title = title;
        this.url = "";
    }

    public final long getId()
    {
        return id;
    }

    public final String getTitle()
    {
        return title;
    }

    public final String getUrl()
    {
        return url;
    }

    public boolean isChecked()
    {
        return isChecked;
    }

    public void setChecked(boolean isChecked)
    {
        this.isChecked = isChecked;
    }

    @Override
    public String toString()
    {
        // The checked flag is not printed.
        return "CustomReportConfigListItem [id=" + id + ", url=" + url + ", title=" + title + "]";
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ReportConfigListItem that = (ReportConfigListItem) o;

        if (id != that.id) return false;
        if (isChecked != that.isChecked) return false;
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        return !(title != null ? !title.equals(that.title) : that.title != null);
    }

    @Override
    public int hashCode()
    {
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (isChecked ? 1 : 0);
        return result;
    }
}
