/*
 * Represents one value inside an answer: its text, its position (order), its kind (type) and the
 * id of the answer it belongs to. The text and type are fixed at construction. Order and answerId
 * can change and take part in equals and hashCode. equalsOrder compares order alone, which is how
 * Answer.replaceExistingValue finds the slot to replace.
 */
package com.fentatix.report.custom.domain.data;

import com.fentatix.report.custom.domain.AbstractEntity;

/**
 * All answer values - photo, answers with star and so on.
 * 
 * 
 */
public class AnswerValue extends AbstractEntity {

    /**
     * A single shared instance with empty text, order -1 and plain type; calling changeOrder or
     * setAnswerId on it affects every holder of EMPTY.
     */
    public static AnswerValue EMPTY = new AnswerValue("", -1, AnswerValueType.PLAIN_ANSWER);

    private final String value;
    private int order;
    private final AnswerValueType type;
    /**
     * Stays 0 until setAnswerId is called.
     */
    private long answerId;

    public AnswerValue(final String value, final int order, final AnswerValueType type) {
        super();
        this.value = value;
        this.order = order;
        this.type = type;
    }

    public final String getValue() {
        return value;
    }

    public final int getOrder() {
        return order;
    }

    public final AnswerValueType getType() {
        return type;
    }

    public final long getAnswerId() {
        return answerId;
    }

    public final void setAnswerId(final long answerId) {
        this.answerId = answerId;
    }

    /**
     * Order feeds equals, hashCode and equalsOrder, so changing it moves this value to another
     * slot in its answer.
     */
    public void changeOrder(final int order) {
        this.order = order;
    }



    @Override
    public String toString() {
        return "AnswerValue [answerId=" + answerId + ", value=" + value + ", order=" + order + ", type=" + type + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Folds the 64-bit id into 32 bits by XOR-ing its high and low halves.
        result = prime * result + (int) (answerId ^ (answerId >>> 32));
        result = prime * result + order;
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        result = prime * result + ((value == null) ? 0 : value.hashCode());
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
        if (!(obj instanceof AnswerValue)) {
            return false;
        }
        final AnswerValue other = (AnswerValue) obj;
        if (answerId != other.answerId) {
            return false;
        }
        if (order != other.order) {
            return false;
        }
        // Enum constants are singletons, so comparing by reference is enough here.
        if (type != other.type) {
            return false;
        }
        if (value == null) {
            if (other.value != null) {
                return false;
            }
        }
        else if (!value.equals(other.value)) {
            return false;
        }
        return true;
    }

    public boolean equalsOrder(final Object obj) {
        // Null or any non-AnswerValue gives false.
        if (!(obj instanceof AnswerValue)) {
            return false;
        }
        final AnswerValue other = (AnswerValue) obj;
        // Ignores text, type and answerId: ("a", 2, PHOTO) and ("b", 2, COMMENT) count as the same
        // slot.
        return order == other.order;
    }

}
