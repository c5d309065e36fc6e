/*
 * Immutable bundle of six integer limits: annotation count, annotation length, project name
 * length, location name length, comment length and pin count. Instances come from the nested
 * LimitsBuilder. The builder starts every value at its LimitsDefaultConfiguration default and
 * overwrites only the values whose setter gets a non-null Integer. build then copies the current
 * values into a new Limits.
 */
package com.fentatix.common.domain.limit;

public class Limits {
    private final int annotationNumberLimit;
    private final int annotationTextLimit;
    private final int projectNameTextLimit;
    private final int locationNameTextLimit;
    private final int commentTextLimit;
    private final int pinNumberLimit;

    /**
     * The constructor is private, so callers outside this class must go through
     * LimitsBuilder.build, and the fields cannot change after construction.
     */
    private Limits(int annotationNumberLimit, int annotationTextLimit, int projectNameTextLimit, int locationNameTextLimit, int commentTextLimit, int pinNumberLimit) {
        this.annotationNumberLimit = annotationNumberLimit;
        this.annotationTextLimit = annotationTextLimit;
        this.projectNameTextLimit = projectNameTextLimit;
        this.locationNameTextLimit = locationNameTextLimit;
        this.commentTextLimit = commentTextLimit;
        this.pinNumberLimit = pinNumberLimit;
    }

    public final int getAnnotationNumberLimit() {
        return annotationNumberLimit;
    }
    public final int getAnnotationTextLimit() {
        return annotationTextLimit;
    }
    public final int getProjectNameTextLimit() {
        return projectNameTextLimit;
    }
    public final int getLocationNameTextLimit() {
        return locationNameTextLimit;
    }
    public final int getCommentTextLimit() {
        return commentTextLimit;
    }
    public int getPinNumberLimit() {
        return pinNumberLimit;
    }

    /**
     * A builder can be reused: each build reads whatever values are set at that moment.
     */
    public static class LimitsBuilder {
        private int annotationNumberLimitBuilder;
        private int annotationTextLimitBuilder;
        private int projectNameTextLimitBuilder;
        private int locationNameLimitBuilder;
        private int commentTextLimitBuilder;
        private int pinNumberLimitBuilder;

        /**
         * Because every field starts at its default, a value whose setter is never called, or is
         * called with null, comes out as the default. For example, new
         * LimitsBuilder().setPinNumberLimit(3).build() gives a pin limit of 3 and an annotation
         * number limit of 6.
         */
        public LimitsBuilder() {
            this.annotationNumberLimitBuilder = LimitsDefaultConfiguration.ANNOTATION_NUMBER_LIMIT; //Default: 6
            this.annotationTextLimitBuilder = LimitsDefaultConfiguration.ANNOTATION_LENGTH_LIMIT; //Default: 100
            this.projectNameTextLimitBuilder = LimitsDefaultConfiguration.PROJECT_NAME_LIMIT;//Default: 50
            this.locationNameLimitBuilder = LimitsDefaultConfiguration.LOCATION_NAME_LIMIT;//Default: 100
            this.commentTextLimitBuilder = LimitsDefaultConfiguration.COMMENT_LENGTH_LIMIT;//Default: 100
            this.pinNumberLimitBuilder = LimitsDefaultConfiguration.PIN_NUMBER_LIMIT;//Default: 1
        }

        /**
         * A null argument leaves the current value in place instead of clearing it, so nullable
         * config values can be passed straight in. No range check is made, so zero or negative
         * numbers are stored as given. Returns this for chaining, as every setter here does.
         */
        public final LimitsBuilder setAnnotationNumberLimit(Integer annotationNumberLimit) {
            if(annotationNumberLimit != null)
                this.annotationNumberLimitBuilder = annotationNumberLimit;
            return this;
        }
        public final LimitsBuilder setAnnotationTextLimit(Integer annotationTextLimit) {
            if(annotationTextLimit != null)
                this.annotationTextLimitBuilder = annotationTextLimit;
            return this;
        }
        public final LimitsBuilder setProjectNameTextLimit(Integer projectNameTextLimit) {
            if(projectNameTextLimit != null)
                this.projectNameTextLimitBuilder = projectNameTextLimit;
            return this;
        }
        /**
         * This setter feeds the field that getLocationNameTextLimit later returns, even though its
         * name lacks "Text".
         */
        public final LimitsBuilder setLocationNameLimit(Integer locationNameLimit) {
            if(locationNameLimit != null)
                this.locationNameLimitBuilder = locationNameLimit;
            return this;
        }
        public final LimitsBuilder setCommentTextLimit(Integer commentTextLimit) {
            if(commentTextLimit != null)
                this.commentTextLimitBuilder = commentTextLimit;
            return this;
        }
        public final LimitsBuilder setPinNumberLimit(Integer pinNumberLimit) {
            if(pinNumberLimit != null)
                this.pinNumberLimitBuilder = pinNumberLimit;
            return this;
        }

        /**
         * The ints are copied into the new object, so setter calls made after build do not change
         * Limits objects already built.
         */
        public final Limits build() {
            return new Limits(
                    annotationNumberLimitBuilder,
                    annotationTextLimitBuilder,
                    projectNameTextLimitBuilder,
                    locationNameLimitBuilder,
                    commentTextLimitBuilder,
                    pinNumberLimitBuilder
                    );
        }
    }

}
