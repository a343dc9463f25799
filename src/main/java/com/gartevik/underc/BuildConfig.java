package com.gartevik.underc;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.gartevik.underc";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 136;
  public static final String VERSION_NAME = "1.16.3";
}
