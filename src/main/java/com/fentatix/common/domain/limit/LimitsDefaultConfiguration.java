/*
 * Default limit values that LimitsBuilder starts from before any setter overrides them.
 */
package com.fentatix.common.domain.limit;

public class LimitsDefaultConfiguration {
    public static final int ANNOTATION_NUMBER_LIMIT = 6;
    public static final int ANNOTATION_LENGTH_LIMIT = 100;
    public static final int PROJECT_NAME_LIMIT = 50;
    public static final int LOCATION_NAME_LIMIT = 100;
    public static final int COMMENT_LENGTH_LIMIT = 100;
    public static final int PIN_NUMBER_LIMIT = 1;

    /**
     * The private constructor stops instantiation, so the class only holds constants.
     */
    private LimitsDefaultConfiguration() {}
}
