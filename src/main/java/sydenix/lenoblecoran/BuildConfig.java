package sydenix.lenoblecoran;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "sydenix.lenoblecoran";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "google";
  public static final int VERSION_CODE = 17;
  public static final String VERSION_NAME = "1.11";
  public static final boolean DONATIONS_GOOGLE = true;
}
