package com.synotia.lemon;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.synotia.kevb";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "kevb";
  public static final int VERSION_CODE = 6342;
  public static final String VERSION_NAME = "6.3.42";
}
