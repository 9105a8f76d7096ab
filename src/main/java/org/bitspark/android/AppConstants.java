/*
 * Groups enum constants and the preference-key alias for the user's sign-in mode.
 */
package org.bitspark.android;

public class AppConstants {
    public static final String USER_MODE_KEY = PrefKeys.LOGIN_MODE;

    public enum PlayType { a, b, c, d }

    public enum FocusState { a, b, c, d, e }

    public enum LookupType { GROUP, TAG }
}
