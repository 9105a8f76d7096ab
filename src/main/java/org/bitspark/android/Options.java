/*
 * Holds two global switches: channel logos and touch input.
 */
package org.bitspark.android;

public class Options {
    public static boolean showChannelLogos = true;
    public static boolean touchEnabled = true;
}
