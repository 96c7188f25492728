package com.evsatro.runfast;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.wzsh.merchant";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "wzsh";
  public static final int VERSION_CODE = 814;
  public static final String VERSION_NAME = "8.1.4";
  public static final String APP_SCHEME = "runfast";
}
