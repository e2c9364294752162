package com.un.real.antiscreen;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.un.real.antiscreen";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 604;
  public static final String VERSION_NAME = "6.0.4";
}
