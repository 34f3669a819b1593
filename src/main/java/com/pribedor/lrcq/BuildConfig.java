package com.pribedor.lrcq;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pribedor.lrcq";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "_0";
  public static final int VERSION_CODE = 16;
  public static final String VERSION_NAME = "1.0.6";
}
