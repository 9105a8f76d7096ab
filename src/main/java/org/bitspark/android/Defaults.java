/*
 * Holds the starting value of the parental password.
 */
package org.bitspark.android;

public class Defaults {
    /** The parental password until the user changes it. */
    public static final String PASSWORD = "0000";
}
