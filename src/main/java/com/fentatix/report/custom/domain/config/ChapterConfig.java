/*
 * Models one chapter of a report configuration: a title, its own questions, its subchapters, an
 * order position, header and footer text, and the id of its report. Question and subchapter
 * lookups scan their lists in order, and option lookup goes one level deeper by asking each
 * question. The attach methods fill the lists after construction, so a chapter can be built first
 * and given its children later. Equality and hashing cover every field, including both lists.
 */
package com.fentatix.report.custom.domain.config;

import com.fentatix.report.custom.domain.AbstractEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * @implSpec not thread safe
 */
public class ChapterConfig extends AbstractEntity {

    private final String title;
    private final List<QuestionConfig> questions;
    private final List<SubchapterConfig> subchapters;
    private final int order;
    /**
     * The constructor does not set this, so it stays 0 until setReportId is called.
     */
    private long reportId;
    private final boolean containsInvisibleSubchapter;
    /**
     * Header and footer start as empty strings, not null. The setters accept null, and equals and
     * hashCode handle it.
     */
    private String header = "";
    private String footer = "";

    public ChapterConfig(
            final String title,
            final List<QuestionConfig> questions,
            final List<SubchapterConfig> subchapters,
            final int order,
            final boolean containsInvisibleSubchapter
    ) {
        this.title = title;
        // A null list becomes a new empty ArrayList. A non-null list is kept by reference, not
        // copied, so the caller and this chapter share it. The attach methods later clear and
        // refill it, which needs a mutable list.
        if (questions == null) {
            this.questions = new ArrayList<>();
        } else {
            this.questions = questions;
        }
        if (subchapters == null) {
            this.subchapters = new ArrayList<>();
        } else {
            this.subchapters = subchapters;
        }
        this.order = order;
        this.containsInvisibleSubchapter = containsInvisibleSubchapter;
    }

    /**
     * Gives each list a fresh ArrayList, so the attach methods can always change them.
     */
    public static ChapterConfig createChapterConfigWithoutSubchaptersAndQuestionsAttached(final String title, final int order, final boolean containsInvisibleSubchapter) {
        return new ChapterConfig(
                title,
                new ArrayList<>(),
                new ArrayList<>(),
                order,
                containsInvisibleSubchapter
        );
    }

    /**
     * Replace the Subchapters with those provided by argument
     *
     * @param subchapterConfigs list of subchapter configs to attach to Chapter
     */
    public void attachSubchapters(final List<SubchapterConfig> subchapterConfigs) {
        // Clears before adding, so passing the list that getSubchapters returns leaves the chapter
        // with no subchapters. A null argument throws from addAll after the clear has already run.
        subchapters.clear();
        subchapters.addAll(subchapterConfigs);
    }

    /**
     * Replace the Questions with those provided by argument
     *
     * @param questionsConfigs list of question configs to attach to Chapter
     */
    public void attachQuestions(final List<QuestionConfig> questionsConfigs) {
        // Replaces by clearing and then adding, like attachSubchapters, so passing this chapter's
        // own question list empties it.
        questions.clear();
        questions.addAll(questionsConfigs);
    }

    public final String getTitle() {
        return title;
    }

    /**
     * Returns the first question whose getId matches, or null when none does, which includes an
     * empty list.
     */
    public final QuestionConfig getQuestion(final long id) {
        for (final QuestionConfig config : getQuestions()) {
            if (id == config.getId()) {
                return config;
            }
        }
        return null;
    }

    /**
     * Asks each question in list order, so the first question that returns a non-null option wins;
     * the result is null when none does.
     */
    public final OptionConfig getOption(final long id) {
        for (final QuestionConfig config : getQuestions()) {
            final OptionConfig option = config.getOption(id);
            if (option != null) {
                return option;
            }
        }
        return null;
    }

    public final SubchapterConfig getSubchapter(final long id) {
        for (final SubchapterConfig config : getSubchapters()) {
            if (id == config.getId()) {
                return config;
            }
        }
        return null;
    }

    /**
     * Matching uses equals, which compares every field, so an altered copy of a subchapter is not
     * found. With [A, B, C], B gives C, while C has no successor and the loop ends with null. With
     * zero or one subchapter the method returns null before touching the argument; otherwise a
     * null argument throws.
     */
    public final SubchapterConfig getNextSubchapter(final SubchapterConfig subchapterConfig) {
        if (subchapters.size() <= 1) {
            return null;
        }
        for (int i = 0; i < subchapters.size(); i++) {
            if (subchapterConfig.equals(subchapters.get(i))) {
                final int index = i + 1;
                if (index <= subchapters.size() - 1) {
                    return subchapters.get(index);
                }
            }
        }
        return null;
    }

    /**
     * Works like getNextSubchapter in reverse: with [A, B, C], B gives A, and A gives null because
     * index -1 is rejected.
     */
    public final SubchapterConfig getPreviousSubchapter(final SubchapterConfig subchapterConfig) {
        if (subchapters.size() <= 1) {
            return null;
        }
        for (int i = 0; i < subchapters.size(); i++) {
            if (subchapterConfig.equals(subchapters.get(i))) {
                final int index = i - 1;
                if (index >= 0) {
                    return subchapters.get(index);
                }
            }
        }
        return null;
    }

    /**
     * Returns the live list, so changes made through it affect lookups, equals and hashCode.
     */
    public final List<QuestionConfig> getQuestions() {
        return questions;
    }

    public final List<SubchapterConfig> getSubchapters() {
        return subchapters;
    }

    public final int getOrder() {
        return order;
    }

    public long getReportId() {
        return reportId;
    }

    public void setReportId(long reportId) {
        this.reportId = reportId;
    }

    public final boolean getContainsInvisibleSubchapter() {
        return containsInvisibleSubchapter;
    }

    public final String getHeader() {
        return header;
    }

    public final void setHeader(final String header) {
        this.header = header;
    }

    public final String getFooter() {
        return footer;
    }

    public final void setFooter(final String footer) {
        this.footer = footer;
    }

    @Override
    public String toString() {
        return "ChapterConfig [reportId=" + reportId + ", title=" + title + ", questions=" + questions
                + ", subchapters=" + subchapters + ", order=" + order + ", containsInvisibleSubchapter="
                + containsInvisibleSubchapter + ", header=" + header + ", footer=" + footer + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        result = prime * result + (containsInvisibleSubchapter ? 1231 : 1237);
        result = prime * result + ((footer == null) ? 0 : footer.hashCode());
        result = prime * result + ((header == null) ? 0 : header.hashCode());
        result = prime * result + order;
        // Both lists are hashed element by element. A chapter kept in a hash set or used as a map
        // key must not have its lists, header, footer or report id changed afterwards.
        result = prime * result + ((questions == null) ? 0 : questions.hashCode());
        result = prime * result + (int) (reportId ^ (reportId >>> 32));
        result = prime * result + ((subchapters == null) ? 0 : subchapters.hashCode());
        result = prime * result + ((title == null) ? 0 : title.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        if (!(obj instanceof ChapterConfig)) {
            return false;
        }
        final ChapterConfig other = (ChapterConfig) obj;
        if (containsInvisibleSubchapter != other.containsInvisibleSubchapter) {
            return false;
        }
        if (footer == null) {
            if (other.footer != null) {
                return false;
            }
        } else if (!footer.equals(other.footer)) {
            return false;
        }
        if (header == null) {
            if (other.header != null) {
                return false;
            }
        } else if (!header.equals(other.header)) {
            return false;
        }
        if (order != other.order) {
            return false;
        }
        if (questions == null) {
            if (other.questions != null) {
                return false;
            }
        } else if (!questions.equals(other.questions)) {
            return false;
        }
        if (reportId != other.reportId) {
            return false;
        }
        if (subchapters == null) {
            if (other.subchapters != null) {
                return false;
            }
        } else if (!subchapters.equals(other.subchapters)) {
            return false;
        }
        if (title == null) {
            if (other.title != null) {
                return false;
            }
        } else if (!title.equals(other.title)) {
            return false;
        }
        return true;
    }
}
