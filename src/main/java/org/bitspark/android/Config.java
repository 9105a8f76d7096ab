/*
 * Holds the column counts of the apps and history grids.
 */
package org.bitspark.android;

public class Config {
    public static int appsSpanCount = 6;
    public static int historySpanCount = 5;
}
