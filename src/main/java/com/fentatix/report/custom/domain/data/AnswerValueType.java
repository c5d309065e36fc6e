/*
 * Lists the kinds of answer value, each carrying a fixed integer code. getType looks a kind up by
 * its constant name.
 */
package com.fentatix.report.custom.domain.data;

/**
 * Answer type enum
 * 
 * 
 */
public enum AnswerValueType {

    PLAIN_ANSWER(0),
    COMMENT(1),
    PHOTO(2),
    PLAIN_ANSWER_SECONDARY(3),
    SIGNATURE(4), CHECK_LIST(5);


    /**
     * Matches the exact, case-sensitive constant name, not the code: "PHOTO" gives PHOTO, while
     * "photo", "2" or null throw IllegalArgumentException.
     */
    public static AnswerValueType getType(String type) {
        AnswerValueType atype = null;
        for (final AnswerValueType at : AnswerValueType.values()) {
            if (at.name().equals(type)) {
                atype = at;
            }
        }
        if (atype == null) {
            throw new IllegalArgumentException("No AnswerValueType for value: " + type);
        }
        return atype;
    }

    /**
     * Codes run 0 to 5 in declaration order.
     */
    private int value;

    private AnswerValueType(final int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
