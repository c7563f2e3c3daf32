package com.solnovex.FFGSSea;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.solnovex.FFGSSea";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.9.22";
  public static final int VERSION_CODE = 388;
}
