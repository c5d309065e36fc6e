/*
 * Five environment constants, plain values with no fields or methods.
 */
package com.fentatix.common.domain;

public enum Environment {
    PRODUCTION,
    TEST,
    CUSTOM,
    QA,
    STAGE
}
