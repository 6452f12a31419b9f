package se.dravanor.app;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "se.dravanor.app";
  public static final String BUILD_TYPE = "debug";
  public static final String VERSION_NAME = "0.1.0";
  public static final int VERSION_CODE = 1;
  public static final String CLERK_PUBLISHABLE_KEY = "CLERK_PUBLISHABLE_KEY_PLACEHOLDER";
}
