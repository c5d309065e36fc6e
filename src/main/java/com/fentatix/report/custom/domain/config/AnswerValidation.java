/*
 * Holds the numeric bounds an answer is checked against, tied to a question config by id, and
 * either bound may be null. Equality and hashing combine the base entity comparison with both
 * bounds and the question id.
 */
package com.fentatix.report.custom.domain.config;

import com.fentatix.report.custom.domain.AbstractEntity;

public class AnswerValidation extends AbstractEntity {

    /**
     * The bounds are boxed so the constructor can leave one out with null. The setters take a
     * primitive double, so once a bound is set it can no longer be null.
     */
    private Double minValue;
    private Double maxValue;
    /**
     * Stays 0 until setQuestionConfigId is called, and it is part of both equals and hashCode.
     */
    private long questionConfigId;

    public AnswerValidation(final Double minValue, final Double maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public Double getMinValue() {
        return minValue;
    }

    public void setMinValue(final double minValue) {
        this.minValue = minValue;
    }

    public Double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(final double maxValue) {
        this.maxValue = maxValue;
    }

    public long getQuestionConfigId() {
        return questionConfigId;
    }

    public void setQuestionConfigId(final long questionConfigId) {
        this.questionConfigId = questionConfigId;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        if (!super.equals(o))
            return false;

        final AnswerValidation that = (AnswerValidation) o;

        if (questionConfigId != that.questionConfigId)
            return false;

        // Double.equals compares bit patterns, so here 0.0 and -0.0 are unequal and NaN equals
        // NaN, unlike with the == operator.
        if (minValue != null ? !minValue.equals(that.minValue) : that.minValue != null)
            return false;

        return maxValue != null ? maxValue.equals(that.maxValue) : that.maxValue == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (minValue != null ? minValue.hashCode() : 0);
        result = 31 * result + (maxValue != null ? maxValue.hashCode() : 0);
        result = 31 * result + (int) (questionConfigId ^ (questionConfigId >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "AnswerValidation{" +
                "minValue=" + minValue +
                ", maxValue=" + maxValue +
                ", questionConfigId=" + questionConfigId +
                '}';
    }
}
