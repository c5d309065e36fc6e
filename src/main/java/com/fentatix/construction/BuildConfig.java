package com.fentatix.construction;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.fentatix.construction";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "flavorProduction";
  public static final int VERSION_CODE = 87;
  public static final String VERSION_NAME = "3.11.3";
}
