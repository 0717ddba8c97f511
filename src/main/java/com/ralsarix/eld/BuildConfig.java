package com.ralsarix.eld;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.ralsarix.eld";
  public static final String BUILD_TYPE = "debug";
  public static final String VERSION_NAME = "11.1.0";
  public static final int VERSION_CODE = 27;
}
