/*
 * Drives Spark's signed-in menu with remote key presses and handler messages, checking which tab
 * holds focus, which ViewPager page shows and which of the two content panes is visible. Each test
 * starts from a fresh launch or sign-in given by StandInTest. idle() drains the main looper so
 * that queued messages and focus changes have run before the asserts read them. The static flags
 * are reset before every test because their values would otherwise reach the next one.
 */
package org.bitspark.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;

import app.util.AppUtils;

/** The menu's tabs and pages (app/spark/listeners) and Spark's messages 100-131. */
public class MenuNavigationTest extends StandInTest {

    @Before
    public void resetStatics() {
        // Static fields keep their values from one test to the next in the same run, so the flags
        // a previous test may have set are cleared here first.
        AppUtils.exiting = false;
        Spark.needsRefresh = false;
    }

    /**
     * Runs every task queued on the main looper, so that handler messages and focus requests
     * posted there have taken effect before the caller asserts.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dpadMovesBetweenTabsAndPages() throws Exception {
        Spark spark = signIn("demo", "demo123");
        // After sign-in the home tab holds focus, and the seven page tabs are reached below it in
        // this array's order.
        assertTrue(spark.navigationTab.isFocused());
        RadioButton[] tabs = {spark.channelTab, spark.programTab, spark.showTab, spark.thirdPanelTab,
                spark.fourthPanelTab, spark.fifthPanelTab, spark.sixthPanelTab};
        // Each DOWN moves one tab lower and shows the page of the same index: the first press from
        // home gives tab 0 and page 0, the seventh gives tab 6 and page 6. Any page tab swaps the
        // primary pane for the secondary one.
        for (int page = 0; page < tabs.length; page++) {
            SignInTest.press(spark, KeyEvent.KEYCODE_DPAD_DOWN);
            assertTrue("tab of page " + page, tabs[page].isFocused());
            assertTrue(tabs[page].isChecked());
            assertEquals(page, spark.viewPager.getCurrentItem());
            assertEquals(View.VISIBLE, spark.secondaryContent.getVisibility());
            assertEquals(View.GONE, spark.primaryContent.getVisibility());
        }
        // Seven UP presses climb back through the tabs to home, and reaching home brings the
        // primary pane back.
        for (int i = 0; i < tabs.length; i++)
            SignInTest.press(spark, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(spark.navigationTab.isFocused());
        assertEquals(View.VISIBLE, spark.primaryContent.getVisibility());
        assertEquals(View.GONE, spark.secondaryContent.getVisibility());
        SignInTest.press(spark, KeyEvent.KEYCODE_DPAD_CENTER);   // OK on home enters home
        assertFalse(Spark.atRootLevel);
        // OK on a page tab is expected to clear atRootLevel, as it does on home, and also to move
        // focus into the ViewPager.
        spark.programTab.requestFocus();
        SignInTest.press(spark, KeyEvent.KEYCODE_DPAD_CENTER);   // OK on a page tab enters the page
        assertFalse(Spark.atRootLevel);
        assertTrue(spark.viewPager.hasFocus());
        // Message 112 is expected to return focus to the tab of the page that had it. The idle is
        // needed because sendEmptyMessage only queues the message.
        Spark.handler.sendEmptyMessage(112);   // back to the tab
        idle();
        assertTrue(spark.programTab.isFocused());
    }

    @Test
    public void signedOutTheContentTabsLeadToTheAccountPage() {
        Spark spark = launch();
        // Signed out, focusing the program tab is expected to end with focus on thirdPanelTab and
        // its page, which is the page StartTest finds shown at a signed-out start.
        spark.programTab.requestFocus();
        idle();
        assertTrue(spark.thirdPanelTab.isFocused());
        assertEquals(Constants.thirdPanelPage, spark.viewPager.getCurrentItem());
    }

    @Test
    public void messagesMoveTheMenu() throws Exception {
        Spark spark = signIn("demo", "demo123");
        Spark.handler.sendEmptyMessage(111);   // OK on the home banner
        idle();
        assertTrue(spark.channelTab.isFocused());
        assertEquals(Constants.channelPage, spark.viewPager.getCurrentItem());
        // The tab is focused by hand before message 114, so the asserts check that the message
        // leaves focus and the page on that tab.
        spark.fourthPanelTab.requestFocus();
        Spark.handler.sendEmptyMessage(114);   // history loaded
        idle();
        assertTrue(spark.fourthPanelTab.isFocused());
        assertEquals(Constants.fourthPanelPage, spark.viewPager.getCurrentItem());
        // 108 from the shows page (the last favourite removed): the live page comes back refreshed
        Spark.handler.sendEmptyMessage(108);
        idle();
        assertTrue(spark.channelTab.isFocused());
        assertEquals(Constants.channelPage, spark.viewPager.getCurrentItem());
        // A non-null adapter together with a false needsRefresh is what shows that the live page
        // was rebuilt rather than merely reselected.
        assertNotNull(spark.channelFragment.adapter);
        assertFalse(Spark.needsRefresh);
    }
}
