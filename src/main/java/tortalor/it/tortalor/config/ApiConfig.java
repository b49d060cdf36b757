package tortalor.it.tortalor.config;

/**
 * Addresses of the app's REST backend.
 *
 * The host is a setting: the Java system property {@code tortalor.api.baseUrl}
 * (for example {@code -Dtortalor.api.baseUrl=http://127.0.0.1:8080/}, or System.setProperty before
 * this class is first used). Without it the app talks to {@code https://api.store.example/}.
 * The value is read once, when this class loads. It always ends with '/', because callers append
 * relative paths ("android/...") and Retrofit needs a base URL ending in '/'.
 */
public class ApiConfig {

    public static final String baseUrl = endWithSlash(System.getProperty("tortalor.api.baseUrl", "https://api.store.example/"));

    /** The same address as baseUrl; callers use both names. */
    public static final String BASE_URL = baseUrl;

    /** Base for the retailer endpoints (seller/logistics/pricing); the same backend. */
    public static final String retailerEndpoints = baseUrl;

    private static String endWithSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
