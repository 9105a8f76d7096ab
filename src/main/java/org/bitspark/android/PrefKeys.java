/*
 * Holds the keys under which sign-in details are stored in the app's preferences, used through
 * AppUtils.
 */
package org.bitspark.android;

/** Names of the values kept in the app's preferences. */
public class PrefKeys {
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    /** 1 signed in by name and password, 2 by device id. */
    public static final String LOGIN_MODE = "login_mode";
    /** The service's answer code of the last sign-in (0 ok). */
    public static final String LOGIN_RESULT = "login_result";
}
