package xyz.mivetix.app;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "xyz.mivetix.app";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2026110902;
  public static final String VERSION_NAME = "1.0.0";
}
