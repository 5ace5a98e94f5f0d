package com.bridarel.app.mengniu;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bridarel.app.mengniu";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Releases";
  public static final int VERSION_CODE = 14;
  public static final String VERSION_NAME = "1.1.4";
}
