/*
 * Holds the service's sign-in answer in static fields: the user and a map of named URLs. Other
 * classes read URLs through getUrl, which resolves each one with AppConfig.onServer. clear drops
 * both fields, so getUrl returns null afterwards and ChannelRegistry.load loads nothing.
 */
package app.data;

import java.util.Map;

import org.bitspark.android.AppConfig;

/** The service's sign-in answer: the user and the service's URLs. */
public class Session {
    public static AuthInfo authInfo;
    public static Map<String, String> urls;

    public static class AuthInfo {
        public User user;
    }

    public static class User {
        public String user_name;
        /** Ms since 1970; 0 = no limit. */
        public long EndTime;
    }

    /** Keys of the service's URLs. */
    public static class urlKeys {
        public static final String channels = "channels";
        public static final String groups = "groups";
        public static final String epg = "epg";
        public static final String banner = "banner";
        public static final String details = "details";
        public static final String release = "release";
    }

    public static boolean isActive() {
        // A session counts as active only when the answer includes a user. The user's EndTime is
        // not checked here.
        return authInfo != null && authInfo.user != null;
    }

    /** The service's URL under key, on the service; null when there is none. */
    public static String getUrl(String key) {
        // A null map gives null. A key missing from a present map passes null to
        // AppConfig.onServer, whose result decides the answer.
        return urls == null ? null : AppConfig.onServer(urls.get(key));
    }

    public static void clear() {
        authInfo = null;
        urls = null;
    }
}
