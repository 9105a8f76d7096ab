package org.bitspark.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.spark.listeners.DismissDialogListener;
import app.spark.listeners.ExitDialogListener;
import app.util.AppUtils;

/** Job 5: back and exit (AppUtils.handleBackPress, 100, 101, 9999, the back-twice toast, ClearExitFlagTask, the quit dialog's listeners). */
public class BackAndExitTest extends StandInTest {

    @Before
    public void resetStatics() {
        AppUtils.exiting = false;
    }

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
        // a second press now opens LogoutDialog, whose inflater comes from getSystemService(hidden string) = null: blocked, not pressed
        after(500);
        assertFalse(AppUtils.exiting);
        assertFalse(spark.isFinishing());
        // the quit dialog's buttons, on a dialog of the same kind
        Dialog dialog = new Dialog(spark);
        dialog.show();
        new DismissDialogListener(spark).onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        assertFalse(spark.isFinishing());
        dialog.show();
        new ExitDialogListener(spark).onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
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
        after(1000);   // ClearExitFlagTask: the next press is a first one again
        assertFalse(AppUtils.exiting);
        SignInTest.press(spark, KeyEvent.KEYCODE_BACK);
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
