/*
 * Tests back-key handling. A first back at the top level shows a toast and sets AppUtils.exiting,
 * which is cleared after a delay. A second back in time opens the quit dialog on the menu, or ends
 * the activity on the login form. A back inside a page returns focus to its tab, and a back from
 * the bare player brings the menu back. AppUtils.exiting is static and shared by all tests, so it
 * is reset before each one.
 */
package org.bitspark.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.p1s.abdeb6e03.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.util.AppUtils;

/** Back and exit (AppUtils.handleBackPress, 100, 101, 9999, the back-twice toast, ClearExitFlagTask, the quit dialog). */
public class BackAndExitTest extends StandInTest {

    @Before
    public void resetStatics() {
        // An exiting flag left by another test would turn this test's first press into a second
        // one.
        AppUtils.exiting = false;
    }

    /**
     * Advances the main looper's clock by ms and runs the delayed tasks that fall due, such as the
     * one clearing the exit flag.
     */
    static void after(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void backTwiceOnTheMenuAsksToQuit() throws Exception {
        Spark spark = signIn("demo", "demo123");
        spark.navigationTab.requestFocus();
        SignInTest.press(spark, KeyEvent.KEYCODE_BACK);
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertTrue(AppUtils.exiting);
        after(500);   // a press after 500 ms is a first one again
        assertFalse(AppUtils.exiting);
        SignInTest.press(spark, KeyEvent.KEYCODE_BACK);
        SignInTest.press(spark, KeyEvent.KEYCODE_BACK);   // the quit dialog (LogoutDialog)
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Do you want to quit?", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // Here the positive button keeps the app running, and the negative one quits.
        dialog.findViewById(R.id.positiveButton).performClick();   // stay
        assertFalse(dialog.isShowing());
        assertFalse(spark.isFinishing());
        after(500);
        SignInTest.press(spark, KeyEvent.KEYCODE_BACK);
        SignInTest.press(spark, KeyEvent.KEYCODE_BACK);
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();   // quit: 9999
        // Lets the finish posted by the quit choice run before the check.
        after(100);
        assertTrue(spark.isFinishing());
    }

    @Test
    public void backTwiceOnTheLoginFormEndsTheApp() throws Exception {
        Spark spark = launch();
        spark.loginFragment.submitButton.requestFocus();
        int toasts = ShadowToast.shownToastCount();
        SignInTest.press(spark, KeyEvent.KEYCODE_BACK);
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertTrue(AppUtils.exiting);
        // After 1000 ms the flag is cleared, so this press shows the toast again.
        after(1000);   // ClearExitFlagTask: the next press is a first one again
        assertFalse(AppUtils.exiting);
        SignInTest.press(spark, KeyEvent.KEYCODE_BACK);
        // Two toasts were added, one for each first press.
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertFalse(spark.isFinishing());
        SignInTest.press(spark, KeyEvent.KEYCODE_BACK);   // 9999
        assertTrue(spark.isFinishing());
    }

    @Test
    public void backLeavesAPageAndThePlayer() throws Exception {
        Spark spark = signIn("demo", "demo123");
        spark.channelTab.requestFocus();
        spark.channelTab.performClick();   // OK enters the page
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Spark.atRootLevel);
        int toasts = ShadowToast.shownToastCount();
        SignInTest.press(spark, KeyEvent.KEYCODE_BACK);   // 100
        assertTrue(spark.channelTab.isFocused());
        assertTrue(Spark.atRootLevel);
        // Leaving a page shows no exit toast.
        assertEquals(toasts, ShadowToast.shownToastCount());
        after(600);
        spark.hideMenu();   // the player alone on screen, as play() leaves it
        SignInTest.press(spark, KeyEvent.KEYCODE_BACK);   // 101
        assertEquals(View.VISIBLE, spark.menuLayout.getVisibility());
        assertTrue(Spark.inMainPage);
        assertTrue(spark.channelTab.isFocused());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
