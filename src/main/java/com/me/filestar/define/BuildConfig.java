package com.me.filestar.define;

public class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "com.me.filestar.ggle";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "ggle";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  public static final boolean DEBUG_MODE = true;
  public static final boolean APP_ONESTORE = false;
}
