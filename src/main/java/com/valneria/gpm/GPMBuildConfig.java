package com.valneria.gpm;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class GPMBuildConfig {
  /**
   * Generated values; change them through the build configuration.
   */
  public static final int SUB_VERSION_CODE = 20240620;
  public static final int VERSION_CODE = 826;
  public static final String VERSION_NAME = "8.0.26.2.2.18";
}
