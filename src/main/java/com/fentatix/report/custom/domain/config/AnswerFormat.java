/*
 * Holds how a question's answer is formatted, as a suffix and a number of decimal places, tied to
 * a question config by id. Equality combines the base entity comparison with all three fields.
 */
package com.fentatix.report.custom.domain.config;

import com.fentatix.report.custom.domain.AbstractEntity;

public class AnswerFormat extends AbstractEntity {

    private String suffix;
    private int decimalPlaces;
    /**
     * The constructor does not set this, so it stays 0 until setQuestionConfigId is called.
     * Because equals and hashCode include it, setting it changes both.
     */
    private long questionConfigId;

    public AnswerFormat(final String suffix, final int decimalPlaces) {
        this.suffix = suffix;
        this.decimalPlaces = decimalPlaces;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(final String suffix) {
        this.suffix = suffix;
    }

    public int getDecimalPlaces() {
        return decimalPlaces;
    }

    public void setDecimalPlaces(final int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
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

        // Uses getClass rather than instanceof, so a subclass instance never equals an
        // AnswerFormat.
        if (o == null || getClass() != o.getClass())
            return false;

        if (!super.equals(o))
            return false;

        final AnswerFormat that = (AnswerFormat) o;

        if (decimalPlaces != that.decimalPlaces)
            return false;

        if (questionConfigId != that.questionConfigId)
            return false;

        return suffix != null ? suffix.equals(that.suffix) : that.suffix == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (suffix != null ? suffix.hashCode() : 0);
        result = 31 * result + decimalPlaces;
        // Folds the long into an int the way Long.hashCode does; for 0x100000002 the high word 1
        // XOR the low word 2 gives 3.
        result = 31 * result + (int) (questionConfigId ^ (questionConfigId >>> 32));
        return result;
    }
}
