/*
 * Holds mutable app-wide settings: the service base URL, the version code used for update checks,
 * grid columns and styles.
 */
package org.bitspark.android;

public class AppConfig {
    /** The service's address; tests and the README set it. */
    public static String SERVER = "http://127.0.0.1:8089";
    public static String headerValue = "";
    public static int versionCode = 1;
    /** Columns of the channel grid. */
    public static int columnCount = 5;
    public static int adapterStyle = 0;

    /** An address on the service ("/..." from SERVER) as the app asks for it. */
    public static String onServer(String url) {
        // A path starting with "/" gets SERVER put before it; full URLs come back unchanged and
        // null stays null.
        return url != null && url.startsWith("/") ? SERVER + url : url;
    }
}
