package com.seldador.fix_master;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.1.12";
  public static final String PACKAGE_SUFFIX = "";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 31;
}
