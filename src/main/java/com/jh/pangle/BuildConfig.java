package com.jh.pangle;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "unpacking.house.clean.decorating.games";
  public static final String BUILD_TYPE = "release";
}
