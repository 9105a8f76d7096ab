/*
 * Signs in through Spark's login screen and checks what each service answer leaves behind: the
 * session, the saved preferences, the error text, and which pane or view has focus. The press
 * helpers feed key events to a window's callback as a remote would, and MenuNavigationTest uses
 * them too. submit fills the form and then waits on the main looper until the service's answer is
 * saved as LOGIN_RESULT or a session starts. Every test launches Spark anew after StandInTest has
 * cleared the session, and resetStatics clears the exiting flag and any device id a test set by
 * hand.
 */
package org.bitspark.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.tencent.mars.xlog.Xlog;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.data.Session;
import app.login.LoginFragment;
import app.util.AppUtils;
import app.util.DeviceIdentifier;
import app.util.LogUtils;

/** Sign-in by name and password, by device id, and the log upload from the login screen. */
public class SignInTest extends StandInTest {

    @Before
    public void resetStatics() {
        AppUtils.exiting = false;
        DeviceIdentifier.deviceUuid = null;
    }

    /** A key pressed and released on the remote; an arrow nobody takes moves the focus, as the window does. */
    public static boolean press(Spark spark, int code) {
        return press(spark.getWindow(), code);
    }

    /** The same on a window of the app (Spark's or a dialog's). */
    public static boolean press(Window window, int code) {
        // Only the down event's result is returned, but the up event is still sent so that the
        // receiver sees a full press.
        boolean handled = window.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        window.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        // Maps the four arrows to a focus direction. Any other key, for example KEYCODE_MENU,
        // gives 0 and never moves focus here.
        int direction = code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : 0;
        View focused = window.getDecorView().findFocus();
        // When nothing consumed an arrow, focus moves to the nearest focusable view in that
        // direction, which is what the window would do on a device.
        if (!handled && direction != 0 && focused != null && focused.focusSearch(direction) != null)
            focused.focusSearch(direction).requestFocus(direction);
        // Drains the main looper so that anything the key caused to be posted has run before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    /** Types into the form and presses the login button; returns the service's code (or -65535: nothing sent). */
    static int submit(LoginFragment login, String name, String password) throws InterruptedException {
        // The old result is removed first, so a later read of -65535 can only mean that no answer
        // came to this submit.
        AppUtils.removePref(PrefKeys.LOGIN_RESULT);
        login.usernameEdit.setText(name);
        login.passwordEdit.setText(password);
        login.submitButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The form saves the password before it sends message 13, so a saved password that differs
        // from the typed one means the form refused the input and there is nothing to wait for.
        // For "dem", submit returns -65535 at once.
        if (AppUtils.getStringPref(PrefKeys.PASSWORD, "").equals(password))   // sent (message 13)
            waitFor(() -> Session.isActive() || AppUtils.getIntPref(PrefKeys.LOGIN_RESULT, -65535) != -65535);
        return AppUtils.getIntPref(PrefKeys.LOGIN_RESULT, -65535);
    }

    @Test
    public void goodNameAndPasswordOpenTheMainPage() throws Exception {
        Spark spark = launch();
        LoginFragment login = spark.loginFragment;
        assertEquals(View.VISIBLE, login.usernameLoginLayout.getVisibility());
        // A good account gives result 0 and stores the name, the password and LOGIN_MODE 1;
        // deviceIdSignsIn sees mode 2 instead. Home then shows in the primary pane.
        assertEquals(0, submit(login, "demo", "demo123"));
        assertEquals("demo", Session.authInfo.user.user_name);
        assertEquals("demo", AppUtils.getStringPref(PrefKeys.USERNAME, ""));
        assertEquals("demo123", AppUtils.getStringPref(PrefKeys.PASSWORD, ""));
        assertEquals(1, (int) AppUtils.getIntPref(PrefKeys.LOGIN_MODE, 0));
        assertEquals(View.VISIBLE, spark.primaryContent.getVisibility());
        assertEquals(View.GONE, spark.secondaryContent.getVisibility());
        assertTrue(spark.homeFragment.isAdded());
    }

    @Test
    public void blankAndShortFieldsAreRefusedWithTheirMessage() throws Exception {
        LoginFragment login = launch().loginFragment;
        // Each row holds a name, a password and the expected toast. The field expected to take
        // focus is chosen by the name's length: "" and "dem" point at the name field, and every
        // row with a bad password has the 4-letter name "demo".
        String[][] cases = {
                {"", "demo123", "The user name cannot be blank"},
                {"dem", "demo123", "The user name must have at least 4 characters"},
                {"demo", "  ", "The password cannot be blank"},
                {"demo", "dem", "The password must have at least 4 characters"}};
        for (String[] c : cases) {
            // -65535 means submit found no saved password equal to the one typed, so no request
            // went out. For example, "  " differs from whatever is saved, so the password row is
            // refused before sending.
            assertEquals("nothing is sent for " + c[2], -65535, submit(login, c[0], c[1]));
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertTrue((c[0].length() < 4 ? login.usernameEdit : login.passwordEdit).isFocused());
        }
        assertFalse(Session.isActive());
    }

    @Test
    public void refusalsShowTheirReason() throws Exception {
        Spark spark = launch();
        LoginFragment login = spark.loginFragment;
        // Each refusal code maps to one error text: -10 wrong password, -11 no such account, -12
        // disabled or expired, -2 missing credentials, and -1 no answer from the server.
        assertEquals(-10, submit(login, "demo", "wrong123"));
        assertEquals("Wrong password", login.errorText.getText().toString());
        assertEquals(View.VISIBLE, login.errorText.getVisibility());
        assertTrue(login.submitButton.isFocused());   // the form keeps the remote
        // The form does not consume this arrow, so press moves focus up off the button, and focus
        // must land inside the name and password layout.
        press(spark, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(login.usernameLoginLayout.hasFocus() && !login.submitButton.isFocused());
        assertEquals(-11, submit(login, "nobody", "nobody123"));
        assertEquals("No such account", login.errorText.getText().toString());
        assertEquals(-12, submit(login, "expired", "expired123"));
        assertEquals("This account is disabled or has expired", login.errorText.getText().toString());
        // message 13 with nothing saved (the form never sends that): the service's -2
        AppUtils.removePref(PrefKeys.LOGIN_RESULT);
        AppUtils.removePref(PrefKeys.USERNAME);
        AppUtils.removePref(PrefKeys.PASSWORD);
        Spark.mainHandler.sendEmptyMessage(13);
        waitFor(() -> AppUtils.getIntPref(PrefKeys.LOGIN_RESULT, -65535) != -65535);
        assertEquals("Please enter your user name and password", login.errorText.getText().toString());
        // no service: -1
        String server = AppConfig.SERVER;
        // SERVER points where nothing answers, which gives -1. The finally restores it so that
        // later tests still reach the server chosen in StandInTest.
        AppConfig.SERVER = "http://127.0.0.1:1";
        try {
            assertEquals(-1, submit(login, "demo", "demo123"));
        } finally {
            AppConfig.SERVER = server;
        }
        assertEquals("Server error, please try again later", login.errorText.getText().toString());
        // After every refusal no session exists and the secondary pane stays shown.
        assertFalse(Session.isActive());
        assertEquals(View.VISIBLE, spark.secondaryContent.getVisibility());
    }

    @Test
    public void deviceIdSignsIn() throws Exception {
        Spark spark = launch();
        // DeviceIdentifier reads Settings.Secure under a hidden key (null here): the id is given as it would have computed it
        DeviceIdentifier.deviceUuid = UUID.fromString("00000000-0000-0000-0000-000000000002");
        // The device-id button needs no typed fields. The session it starts belongs to the account
        // "unlimited", saved with LOGIN_MODE 2.
        spark.loginFragment.deviceIdLoginButton.performClick();
        // Waits at most 10 s. If no session started, the asserts below fail on the session or
        // preference values.
        waitFor(Session::isActive);
        assertEquals("unlimited", Session.authInfo.user.user_name);
        assertEquals(2, (int) AppUtils.getIntPref(PrefKeys.LOGIN_MODE, 0));
        assertEquals("unlimited", AppUtils.getStringPref(PrefKeys.USERNAME, ""));
        assertEquals(View.VISIBLE, spark.primaryContent.getVisibility());
    }

    @Test
    public void menuFourTimesPicksTheNewestLog() throws Exception {
        Spark spark = launch();
        LoginFragment login = spark.loginFragment;
        // Xlog.currentFile() is the log being written now. A second file is put in the same folder
        // with its modification time set back, so findLatestLogFile has an older file to pass
        // over.
        File newest = Xlog.currentFile();
        File older = new File(newest.getParentFile(), "_20200101.xlog");
        Files.write(older.toPath(), "old\n".getBytes());
        older.setLastModified(1577836800000L);
        assertEquals(newest.getAbsolutePath(), LogUtils.findLatestLogFile());
        // Focus is set inside the login form before the MENU presses.
        login.submitButton.requestFocus();
        int toasts = ShadowToast.shownToastCount();
        // Three MENU presses show no toast. The fourth starts the upload, which is counted as
        // exactly one new toast.
        for (int i = 0; i < 3; i++)
            press(spark, KeyEvent.KEYCODE_MENU);
        assertEquals(toasts, ShadowToast.shownToastCount());
        press(spark, KeyEvent.KEYCODE_MENU);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // the log names the file it sends
        assertTrue(new String(Files.readAllBytes(newest.toPath())).contains("] " + newest.getAbsolutePath()));
    }
}
