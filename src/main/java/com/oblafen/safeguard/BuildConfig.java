package com.oblafen.safeguard;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.oblafen.safeguard";
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_APK_NAME = "V2.2.0_290_220104";
  public static final int VERSION_CODE = 290;
  public static final String VERSION_NAME = "V2.2.0";
}
