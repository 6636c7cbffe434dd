package com.drarivo.ox_t_all_demo;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.drarivo.ox_t_all_demo";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 20180906;
  public static final String VERSION_NAME = "20180906";
}
