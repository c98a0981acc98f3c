package prilatia.net.optixapp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "prilatia.net.optixapp.hopewell";
  public static final String BUILD_TYPE = "release";
  public static final String STRIPE_KEY = "YOUR_STRIPE_PUBLISHABLE_KEY";
  public static final String VERSION_NAME = "6.1.0 (16)";
  public static final int VERSION_CODE = 6010016;
  public static final String HOST_NAME = "community.example";
  public static final String API_PATH = "https://backend.example/api/";
  public static final String GRAPHQL_PATH = "https://graphql.example/graphql";
  public static final int VENUE_ID = 18737;
  public static final int REMOVE_BRANDING = 0;
  public static final String GIT_SHA = "b56cbf1b1";
}
