package ch.brivetro.disco;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ch.bernerzeitung.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "bernerzeitung";
  public static final int VERSION_CODE = 100123;
  public static final String VERSION_NAME = "12.3.2";
  public static final String LANGUAGE = "de";
}
