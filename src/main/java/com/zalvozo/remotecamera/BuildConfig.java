package com.zalvozo.remotecamera;

public final class BuildConfig {
  // Fields from build type: release
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.zalvozo.remotecamera";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1.0.3";
}
