/*
 * Holds the service's release info, parsed from JSON with Gson. The parsed object is kept in the
 * static info field. parse makes the release URL absolute, and isOffered decides whether the user
 * is shown the update. incompatibleVersion is read from the JSON but is not used here.
 */
package app.data;

import com.google.gson.Gson;

import org.bitspark.android.AppConfig;

import app.strings.StringLookup;
import app.util.AppUtils;

/** The service's release info (/data/release.json): the newest release, and the newest version it no longer lets run. */
public class UpdateState {
    public static UpdateState info;

    public Release release;
    public int incompatibleVersion;

    public static class Release {
        public int versionCode;
        public String versionName;
        public String url;
        public String description;
    }

    /** Parses the service's answer; a url relative to the service gets the server address. */
    public static UpdateState parse(String json) {
        // Gson fills fields by name, so a field missing from the JSON stays null or 0. A 0
        // versionCode is never newer than the app.
        UpdateState state = new Gson().fromJson(json, UpdateState.class);
        if (state != null && state.release != null) {
            // A relative URL is resolved against the server, and an absolute one goes through
            // AppConfig.onServer as well.
            state.release.url = AppConfig.onServer(state.release.url);
        }
        return state;
    }

    /** Newer than this app and not skipped (SkipVersionListener stores the skipped version under the same lookup). */
    public boolean isOffered() {
        // The skipped version is an int preference that defaults to 0, so when no version has been
        // skipped, any newer release is offered.
        return release != null && release.versionCode > AppConfig.versionCode
                && release.versionCode != AppUtils.getIntPref(StringLookup.get(""), 0);
    }
}
