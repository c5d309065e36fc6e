package com.fentatix.report.custom.domain.config;

/**
 * Question types of a report template, by the names the templates and the database use. The RICH
 * types take photos along with their answer.
 */
public enum QuestionType {
    TEXT(false),
    NUMBER(false),
    DATE(false),
    FLIP_SWITCH(false),
    LIST_SINGLE_CHOICE(false),
    LIST_MULTI_CHOICE(false),
    DOUBLE_LIST_SINGLE_CHOICE(false),
    CHECK_LIST(false),
    PHOTOS(false),
    SIGNATURE(false),
    TEXT_RICH(true),
    FLIP_SWITCH_RICH(true),
    LIST_SINGLE_CHOICE_RICH(true),
    LIST_MULTI_CHOICE_RICH(true),
    DOUBLE_LIST_SINGLE_CHOICE_RICH(true),
    PROJECT_INFO(false),
    PROJECT_INFO_PROJECT(false),
    PROJECT_INFO_ADDRESS(false),
    PROJECT_INFO_DEVICE(false),
    PROJECT_INFO_DATE(false),
    PROJECT_INFO_TITLE(false);

    private final boolean rich;

    QuestionType(boolean rich) {
        this.rich = rich;
    }

    public boolean isRich() {
        return rich;
    }

    /**
     * The type with exactly this name. An unknown or missing name throws IllegalArgumentException.
     */
    public static QuestionType getType(String type) {
        if (type == null) {
            throw new IllegalArgumentException("No question type given");
        }
        return valueOf(type);
    }
}
