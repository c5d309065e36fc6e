/*
 * Holds the values given to one question in one subchapter of one report, keyed by three ids. The
 * values sit in one list, created in the constructor and edited in place. Callers can replace the
 * whole list with attachValues, or replace one order slot with replaceExistingValue. They can look
 * values up by order, by id or by type. Equality and hashing cover the ids and the whole value
 * list.
 */
package com.fentatix.report.custom.domain.data;

import com.fentatix.report.custom.domain.AbstractEntity;
import com.fentatix.report.custom.domain.config.QuestionConfig;
import com.fentatix.report.custom.domain.config.SubchapterConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer for question
 * 
 * 
 */
public class Answer extends AbstractEntity {

    /**
     * Integer order slots named for project info fields, 0 to 4, matching the order numbers that
     * getValueByOrder looks up.
     */
    public static int PROJECT_INFO_PROJECT_NAME_ORDER = 0;
    public static int PROJECT_INFO_LOCATION_ORDER = 1;
    public static int PROJECT_INFO_DEVICE_ORDER = 2;
    public static int PROJECT_INFO_TITLE_ORDER = 3;
    public static int PROJECT_INFO_DATE_ORDER = 4;

    /**
     * The subchapter and question ids are fixed at construction; only reportId can change later,
     * through setReportId.
     */
    private final long subchapterConfigId;
    private final long questionConfigId;
    /**
     * Created once and never reassigned, so getValues hands out the same live list that
     * attachValues and replaceExistingValue edit.
     */
    private final List<AnswerValue> values;
    private long reportId;

    public Answer(final Report report, final SubchapterConfig sc, final QuestionConfig qc) {
        // Copies only the ids, so the answer keeps no reference to the report or configs; all
        // three arguments must be non-null.
        this(report.getId(), sc.getId(), qc.getId());
    }

    public Answer(final long reportId, final long subchapterConfigId, final long questionConfigId) {
        super();
        this.reportId = reportId;
        this.subchapterConfigId = subchapterConfigId;
        this.questionConfigId = questionConfigId;
        this.values = new ArrayList<AnswerValue>();
    }

    public static List<String> getAnswerValuesAsListOfStrings(final List<AnswerValue> avs) {
        // Keeps the input order; an empty input gives an empty list.
        final List<String> ret = new ArrayList<String>();
        for (final AnswerValue av : avs) {
            ret.add(av.getValue());
        }
        return ret;
    }

    public final List<AnswerValue> getValues() {
        return values;
    }

    public final void attachValues(final List<AnswerValue> values) {
        // Clearing and refilling keeps the same list object, so a list obtained earlier from
        // getValues shows the new contents; the isEmpty check only skips a clear with nothing to
        // remove.
        if (!this.values.isEmpty()) {
            this.values.clear();
        }
        this.values.addAll(values);
    }


    public final void replaceExistingValue(final AnswerValue value) {
        for (final AnswerValue existing : this.values) {
            // Matches on order alone, so a value with the same order but different text or type is
            // replaced. The break is required because removing and then continuing the for-each
            // would throw ConcurrentModificationException. The new value is appended, so with
            // orders [0,1,2], replacing order 1 leaves [0,2,1].
            if (existing.equalsOrder(value)) {
                this.values.remove(existing);
                break;
            }
        }
        this.values.add(value);
    }

    public final AnswerValue getValueByOrder(int order) {
        // Linear scan that returns the first value with that order, or null when none matches.
        for (final AnswerValue av : this.values) {
            if (av.getOrder() == order) {
                return av;
            }
        }

        return null;
    }

    public final AnswerValue getAnswerValue(final long answerId) {
        for (final AnswerValue av : getValues()) {
            // Compares against each value's inherited getId(), not against AnswerValue's answerId
            // field; returns null when none matches.
            if (answerId == av.getId()) {
                return av;
            }
        }
        return null;
    }

    public final List<AnswerValue> getAllValuesWithDifferentType(final AnswerValueType valueType) {
        final List<AnswerValue> ret = new ArrayList<AnswerValue>();
        for (final AnswerValue av : getValues()) {
            // Complement of getAllValuesWithType, keeping list order; valueType must be non-null,
            // and values whose type is null are included here.
            if (!valueType.equals(av.getType())) {
                ret.add(av);
            }
        }
        return ret;
    }

    public final List<AnswerValue> getAllValuesWithType(final AnswerValueType valueType) {
        final List<AnswerValue> ret = new ArrayList<AnswerValue>();
        for (final AnswerValue av : getValues()) {
            if (valueType.equals(av.getType())) {
                ret.add(av);
            }
        }
        return ret;
    }

    public final long getSubchapterConfigId() {
        return subchapterConfigId;
    }

    public final long getQuestionConfigId() {
        return questionConfigId;
    }

    public final long getReportId() {
        return reportId;
    }

    /**
     * reportId takes part in hashCode and equals, so changing it changes both.
     */
    public void setReportId(final long id) {
        reportId = id;
    }

    @Override
    public String toString() {
        return "Answer [values=" + values + ", reportId=" + reportId + ", subchapterConfigId=" + subchapterConfigId
                + ", questionConfigId=" + questionConfigId + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Folds the 64-bit id into 32 bits by XOR-ing its high and low halves.
        result = prime * result + (int) (questionConfigId ^ (questionConfigId >>> 32));
        result = prime * result + (int) (reportId ^ (reportId >>> 32));
        result = prime * result + (int) (subchapterConfigId ^ (subchapterConfigId >>> 32));
        // Including the value list means two answers with the same ids but different values differ
        // in hash and equality.
        result = prime * result + ((values == null) ? 0 : values.hashCode());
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
        if (!(obj instanceof Answer)) {
            return false;
        }
        final Answer other = (Answer) obj;
        if (questionConfigId != other.questionConfigId) {
            return false;
        }
        if (reportId != other.reportId) {
            return false;
        }
        if (subchapterConfigId != other.subchapterConfigId) {
            return false;
        }
        // List equality checks element by element in order using AnswerValue.equals, so the same
        // values in a different order are unequal.
        if (values == null) {
            if (other.values != null) {
                return false;
            }
        }
        else if (!values.equals(other.values)) {
            return false;
        }
        return true;
    }
}
