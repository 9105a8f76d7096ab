/*
 * Holds the preference key that gates the content tabs and the ViewPager positions of the seven
 * pages. The positions must match the order of pages added in Spark.createPages.
 */
package org.bitspark.android;

/** Spark's menu pages (positions in its ViewPager) and the preference that gates them. */
public class Constants {
    /** The sign-in result: while it is not 0 the content tabs send the focus to the account tab. */
    public static final String prefKey = PrefKeys.LOGIN_RESULT;
    public static final int channelPage = 0;
    public static final int programPage = 1;
    public static final int showPage = 2;
    public static final int thirdPanelPage = 3;
    public static final int fourthPanelPage = 4;
    public static final int fifthPanelPage = 5;
    public static final int sixthPanelPage = 6;
}
