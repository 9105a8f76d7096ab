/*
 * Holds the app's package name as a constant.
 */
package org.bitspark.android;

public class BuildInfo {
    public static final String packageName = "com.p1s.abdeb6e03";
}
