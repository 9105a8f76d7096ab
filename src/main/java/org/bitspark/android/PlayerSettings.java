/*
 * Holds the player's preferred source subtitle, null until set.
 */
package org.bitspark.android;

public class PlayerSettings {
    /** Subtitle (name) of the source played first when a channel has no saved choice. */
    public static String preferredSource = null;
}
