/*
 * Builds per-channel details addresses. baseUrl uses the address that the sign-in answer gives
 * under a key, or a fixed path on AppConfig.SERVER when there is none. complete adds ".json"
 * unless the address already ends with it.
 */
package app.data;

import org.bitspark.android.AppConfig;

// Addresses of the service's per-channel details: baseUrl(config.detailsKey) + id, completed by complete().
public class ApiUrls {
    public static final Config config = new Config();

    public static class Config {
        // The key of the details address in the sign-in answer.
        public String detailsKey = Session.urlKeys.details;
    }

    public static String baseUrl(String key) {
        String url = Session.getUrl(key);
        return url != null ? url : AppConfig.SERVER + "/data/details/";
    }

    public static String complete(String url) {
        return url.endsWith(".json") ? url : url + ".json";
    }
}
