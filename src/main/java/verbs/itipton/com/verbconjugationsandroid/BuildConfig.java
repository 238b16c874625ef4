package verbs.itipton.com.verbconjugationsandroid;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.itipton.germanverbs";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "german_lite";
  public static final int VERSION_CODE = 143;
  public static final String VERSION_NAME = "3.10.1";
}
