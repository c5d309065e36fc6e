/*
 * Three application type constants, with no fields or methods.
 */
package com.fentatix.common.domain;

public enum ApplicationType {
    VERSION_CONSTRUCTION,
    VERSION_PROPERTY,
    VERSION_LISTING
}
