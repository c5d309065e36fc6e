/*
 * One selectable option of a question: a fixed text value and order position, plus the id of the
 * owning question config, which is set after construction. ChapterConfig.getOption reaches options
 * through their questions.
 */
package com.fentatix.report.custom.domain.config;

import com.fentatix.report.custom.domain.AbstractEntity;

public class OptionConfig extends AbstractEntity {

    private final String value;
    /**
     * Stays 0 until setQuestionConfigId is called. Because equals and hashCode include it, an
     * option put in a hash-based collection before the id is set can no longer be found there
     * afterwards.
     */
    private long questionConfigId;
    private final int order;

    public OptionConfig(
            final String value,
            final int order
    ) {
        this.value = value;
        this.order = order;
    }

    public final String getValue() {
        return value;
    }

    public final int getOrder() {
        return order;
    }

    public final long getQuestionConfigId() {
        return questionConfigId;
    }

    public final void setQuestionConfigId(final long questionConfigId) {
        this.questionConfigId = questionConfigId;
    }

    @Override
    public String toString() {
        return "OptionConfig [questionConfigId=" + questionConfigId + ", value=" + value + ", order=" + order + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + order;
        result = prime * result + (int) (questionConfigId ^ (questionConfigId >>> 32));
        result = prime * result + ((value == null) ? 0 : value.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // The base comparison runs before the instanceof check. Equality then needs the same
        // order, question id and value, and two null values count as equal.
        if (!super.equals(obj)) {
            return false;
        }
        if (!(obj instanceof OptionConfig)) {
            return false;
        }
        final OptionConfig other = (OptionConfig) obj;
        if (order != other.order) {
            return false;
        }
        if (questionConfigId != other.questionConfigId) {
            return false;
        }
        if (value == null) {
            if (other.value != null) {
                return false;
            }
        } else if (!value.equals(other.value)) {
            return false;
        }
        return true;
    }
}
