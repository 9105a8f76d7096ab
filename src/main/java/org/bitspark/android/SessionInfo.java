/*
 * Holds the current session id as a mutable global.
 */
package org.bitspark.android;

public class SessionInfo {
    public static String sid = "";
}
