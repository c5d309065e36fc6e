/*
 * Forms the root of a report configuration: server ids, version, company, in-use flag, title page,
 * capture options and an ordered chapter list, plus a url and a timestamp that are set after
 * construction. Question, option and subchapter lookups walk the chapters in list order, delegate
 * to each ChapterConfig and return the first non-null hit. Chapter navigation finds the current
 * chapter by equals and steps one place forward or back. EMPTY is a placeholder that
 * ReportConfigInfo.fromReportConfig detects by full equality.
 */
package com.fentatix.report.custom.domain.config;

import com.fentatix.report.custom.domain.AbstractEntity;

import java.util.ArrayList;
import java.util.List;

public class ReportConfig extends AbstractEntity
{
    /**
     * Placeholder with -1 ids, version and company, an empty title, not in use, and the default
     * title page and capture options.
     */
    public static ReportConfig EMPTY = new ReportConfig(-1L, "", new ArrayList<ChapterConfig>(), -1L, -1, false, -1L, ReportTitlePage.DEFAULT, CaptureOptionsConfig.DEFAULT);

    private final String title;
    private final long reportConfigId;
    private final long reportTemplateId;
    /**
     * Held as a long although both constructor and factory take an int, which is widened on
     * assignment.
     */
    private final long versionFromServer;
    private final long companyId;
    private final boolean isInUse;
    private final ReportTitlePage reportTitlePage;
    private final CaptureOptionsConfig captureOptions;
    private final List<ChapterConfig> chapters;
    /**
     * The url and timestamp are not set by the constructor, so they start as null and 0 until
     * their setters run.
     */
    private String url;
    private long timestamp;

    public ReportConfig(final long reportConfigId, final String title,
                        final List<ChapterConfig> chapters, final long reportTemplateId,
                        final int versionFromServer, final boolean isInUse, final long companyId,
                        final ReportTitlePage reportFrontPage,
                        final CaptureOptionsConfig captureOptions)
    {
        this.title = title;

        if (chapters == null)
        {
            this.chapters = new ArrayList<ChapterConfig>();
        }
        else
        {
            // Stored by reference; attachChapters clears and refills this same list.
            this.chapters = chapters;
        }

        this.reportConfigId = reportConfigId;
        this.reportTemplateId = reportTemplateId;
        this.versionFromServer = versionFromServer;
        this.isInUse = isInUse;
        this.companyId = companyId;
        // isFrontPageAvailable dereferences this, so it must be non-null whenever that method is
        // called.
        reportTitlePage = reportFrontPage;
        this.captureOptions = captureOptions;
    }

    public void attachChapters(final List<ChapterConfig> chapters)
    {
        // Replaces the contents in place; passing getChapters() itself would leave the list empty.
        this.chapters.clear();
        this.chapters.addAll(chapters);
    }

    public static ReportConfig createReportConfigWithoutChaptersAttached(final long reportConfigId,
                                                                         final String title,
                                                                         final long reportTemplateId, final int versionFromServer,
                                                                         final boolean isInUse, final long companyId,
                                                                         final ReportTitlePage frontPage,
                                                                         final CaptureOptionsConfig captureOptions)
    {
        // Starts with a new mutable chapter list, ready for attachChapters.
        return new ReportConfig(reportConfigId, title, new ArrayList<ChapterConfig>(), reportTemplateId,
                versionFromServer, isInUse, companyId, frontPage, captureOptions);
    }

    /**
     * The long field is boxed into a Long.
     */
    public Long getCompanyId()
    {
        return companyId;
    }

    public final String getTitle()
    {
        return title;
    }

    public CaptureOptionsConfig getCaptureOptions()
    {
        return captureOptions;
    }

    /** Returns the last chapter with the given id, or null if there is none. */
    public final ChapterConfig getChapter(final long chapterConfigId)
    {
        ChapterConfig result = null;

        for (final ChapterConfig chapter : getChapters())
        {
            if (chapterConfigId == chapter.getId())
            {
                // There is no break, so every chapter is checked, even after a match.
                result = chapter;
            }
        }

        return result;
    }

    public final QuestionConfig getQuestion(final long questionConfigId)
    {
        for (final ChapterConfig chapter : getChapters())
        {
            // The first chapter in list order that knows the id wins, so an earlier chapter
            // shadows a later one holding the same question id.
            final QuestionConfig question = chapter.getQuestion(questionConfigId);
            if (question != null)
            {
                return question;
            }
        }

        return null;
    }

    public final OptionConfig getOption(final long optionConfigId)
    {
        for (final ChapterConfig chapter : getChapters())
        {
            final OptionConfig option = chapter.getOption(optionConfigId);
            if (option != null)
            {
                return option;
            }
        }

        return null;
    }

    public final SubchapterConfig getSubchapter(final long subchapterConfigId)
    {
        for (final ChapterConfig chapter : getChapters())
        {
            final SubchapterConfig subchapter = chapter.getSubchapter(subchapterConfigId);
            if (subchapter != null)
            {
                return subchapter;
            }
        }

        return null;
    }

    public final List<ChapterConfig> getChapters()
    {
        return chapters;
    }

    public ChapterConfig getNextChapter(final ChapterConfig current)
    {
        // With zero or one chapter there is no neighbour, so null is returned straight away.
        if (chapters.size() > 1)
        {
            for (int i = 0; i < chapters.size(); i++)
            {
                // Matches by equals on the whole chapter, not by identity. With chapters [A, B,
                // C], current B matches at i=1 and returns C; current C matches at i=2, index 3 is
                // out of range and the result is null; a chapter not in the list also gives null.
                if (current.equals(chapters.get(i)))
                {
                    final int next = i + 1;
                    if (next <= chapters.size() - 1)
                    {
                        return chapters.get(next);
                    }
                }
            }
        }

        return null;
    }

    public ChapterConfig getPreviousChapter(final ChapterConfig current)
    {
        if (chapters.size() > 1)
        {
            for (int i = 0; i < chapters.size(); i++)
            {
                if (current.equals(chapters.get(i)))
                {
                    // Holds i - 1. With [A, B, C], current B returns A, while current A gives -1
                    // and falls through to null.
                    final int next = i - 1;
                    if (next >= 0)
                    {
                        return chapters.get(next);
                    }
                }
            }
        }

        return null;
    }

    public long getReportConfigId()
    {
        return reportConfigId;
    }

    public long getReportTemplateId()
    {
        return reportTemplateId;
    }

    /**
     * Returns the same field as getVersionFromServer.
     */
    public long getVersion()
    {
        return versionFromServer;
    }

    /** The version identifier for this objects' configuration. */
    public final long getVersionFromServer()
    {
        return versionFromServer;
    }

    public boolean isInUse()
    {
        return isInUse;
    }

    public final String getUrl()
    {
        return url;
    }

    public final void setUrl(String url)
    {
        this.url = url;
    }

    public final long getTimestamp()
    {
        return timestamp;
    }

    public final void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    public boolean isFrontPageAvailable()
    {
        // True only when the title page reports itself active.
        return reportTitlePage.isActive();
    }

    /* Common */

    @Override
    public String toString()
    {
        return "ReportConfig{" + "reportConfigId=" + reportConfigId + ", reportTemplateId="
                + reportTemplateId + ", versionFromServer=" + versionFromServer + ", companyId="
                + companyId + ", isInUse=" + isInUse + ", reportTitlePage=" + reportTitlePage
                + ", title='" + title + '\'' + ", chapters=" + chapters + ", url='" + url + '\''
                + ", timestamp=" + timestamp + ", captureOptions=" + captureOptions + '}';
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // After the runtime class and AbstractEntity checks, every field is compared, including
        // the url and the timestamp set after construction.
        if (!super.equals(o)) return false;

        ReportConfig that = (ReportConfig) o;

        if (reportConfigId != that.reportConfigId) return false;
        if (reportTemplateId != that.reportTemplateId) return false;
        if (versionFromServer != that.versionFromServer) return false;
        if (companyId != that.companyId) return false;
        if (isInUse != that.isInUse) return false;
        if (timestamp != that.timestamp) return false;
        if (reportTitlePage != null ? !reportTitlePage.equals(that.reportTitlePage)
                : that.reportTitlePage != null) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (chapters != null ? !chapters.equals(that.chapters) : that.chapters != null)
            return false;
        if (url != null ? !url.equals(that.url) : that.url != null) return false;

        return !(captureOptions != null ? !captureOptions.equals(that.captureOptions)
                : that.captureOptions != null);

    }

    @Override
    public int hashCode()
    {
        int result = super.hashCode();
        // Each long is folded into an int by XOR-ing its high and low 32 bits before being mixed
        // in with the multiplier 31.
        result = 31 * result + (int) (reportConfigId ^ (reportConfigId >>> 32));
        result = 31 * result + (int) (reportTemplateId ^ (reportTemplateId >>> 32));
        result = 31 * result + (int) (versionFromServer ^ (versionFromServer >>> 32));
        result = 31 * result + (int) (companyId ^ (companyId >>> 32));
        result = 31 * result + (isInUse ? 1 : 0);
        result = 31 * result + (reportTitlePage != null ? reportTitlePage.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (chapters != null ? chapters.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        result = 31 * result + (captureOptions != null ? captureOptions.hashCode() : 0);
        return result;
    }
}
