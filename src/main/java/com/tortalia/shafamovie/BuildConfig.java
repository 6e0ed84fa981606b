package com.tortalia.shafamovie;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tortalia.shafamovie";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "101_DangBei";
  public static final int VERSION_CODE = 31;
  public static final String VERSION_NAME = "2.2.3";
}
