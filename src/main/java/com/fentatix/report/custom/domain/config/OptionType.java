package com.fentatix.report.custom.domain.config;

/**
 * Which option list of a question an option belongs to. The value is what the option table's type
 * column holds.
 */
public enum OptionType {
    MAIN(0),
    SECONDARY(1);

    private final int value;

    OptionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
