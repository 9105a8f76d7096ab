/*
 * Tests that, once signed in, focusing the sixth panel tab fetches the release into the static
 * UpdateState.info and shows an UpdateDialog. They check that ApkDownloadCallback drives the
 * dialog's progress bar, saves the APK and starts an install intent. They check that skipping
 * remembers the version and that the menu key opens a PasswordDialog, which checks the old
 * password before storing the new one. UpdateState.info and Robolectric's latest-dialog record are
 * static and outlive a test, so both are cleared first; the offeredDialog, release and change
 * helpers are shared by the tests.
 */
package app.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.p1s.abdeb6e03.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.bitspark.android.Defaults;
import org.bitspark.android.PrefKeys;
import org.bitspark.android.Spark;
import org.bitspark.android.StandInTest;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.data.UpdateState;
import app.ui.episode.PasswordDialog;
import app.ui.episode.UpdateDialog;
import app.util.AppUtils;

/** The update from the service's release, and the change of the parental password. */
public class UpdatePasswordTest extends StandInTest {

    @Before
    public void reset() {
        // Without this a release fetched by an earlier test would satisfy the assertNull on a
        // signed-out launch.
        UpdateState.info = null;
        // Clears the latest dialog, so getLatestDialog returns null until this test shows one.
        ShadowDialog.reset();
    }

    /**
     * Needs a signed-in Spark, since a signed-out focus asks for no release; it returns once the
     * latest dialog is an UpdateDialog.
     */
    static UpdateDialog offeredDialog(Spark spark) throws InterruptedException {
        spark.sixthPanelTab.requestFocus();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        return (UpdateDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aNewerReleaseIsOfferedOnTheUpdatePageOnceSignedIn() throws Exception {
        launch().sixthPanelTab.requestFocus();   // signed out: no release is asked for
        assertNull(UpdateState.info);
        Spark spark = signIn("demo", "demo123");
        spark.fifthPanelTab.requestFocus();      // the pager builds the Update page ahead: nothing is offered yet
        // Runs the main looper for 500 ms of clock time, so an offer posted with a delay would
        // have shown before the null check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(ShadowDialog.getLatestDialog());
        UpdateDialog dialog = offeredDialog(spark);
        assertTrue(dialog.isShowing());
        // The dialog shows version name 1.1 for versionCode 2.
        assertEquals(2, UpdateState.info.release.versionCode);
        assertTrue(dialog.holder.versionView.getText().toString().contains("1.1"));
    }

    @Test
    public void downloadMovesProgressAndHandsTheApkToTheInstaller() throws Exception {
        Spark spark = signIn("demo", "demo123");
        UpdateDialog dialog = offeredDialog(spark);
        UpdateDialog.Holder views = dialog.holder;
        // what UpdateConfirmListener would start with a file name: the download of the stand-in's APK
        String dir = spark.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        List<Integer> progress = new ArrayList<>();
        // The subclass records the bar's value after each super call, so the list holds the
        // progress exactly as the callback set it.
        OkGo.<File>get(UpdateState.info.release.url).execute(new ApkDownloadCallback(spark.updateFragment, dir, "app.apk", dialog, views) {
            @Override
            public void downloadProgress(com.lzy.okgo.model.Progress p) {
                super.downloadProgress(p);
                progress.add(views.progressBar.getProgress());
            }
        });
        // The dialog closing marks the end of the download.
        waitFor(() -> !dialog.isShowing());
        assertFalse(progress.isEmpty());
        // The last recorded value must be 100, whatever the steps before it.
        assertEquals(100, (int) progress.get(progress.size() - 1));
        assertEquals(View.VISIBLE, views.progressBar.getVisibility());
        File apk = new File(dir, "app.apk");
        // The saved file matches the served file byte for byte in length, so the whole body was
        // written.
        assertEquals(new File("stubs/data/app.apk").length(), apk.length());
        Intent install = shadowOf(spark).getNextStartedActivity();
        assertNotNull(install);
        // The installer gets a content URI under the app's provider authority rather than a file
        // path, and needs the read grant below to open it.
        assertEquals("content://com.p1s.abdeb6e03.provider/external_files/Download/app.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // a failed download gives cancel back for a compatible version only
        views.cancelButton.setClickable(false);
        // onError with a null response takes the failure path; with the release's
        // incompatibleVersion, cancel becomes clickable again.
        new ApkDownloadCallback(spark.updateFragment, dir, "x.apk", dialog, views).onError(null);
        assertTrue(views.cancelButton.isClickable());
        views.cancelButton.setClickable(false);
        // With incompatibleVersion raised to 5, the same error leaves cancel unclickable.
        UpdateState.info.incompatibleVersion = 5;
        new ApkDownloadCallback(spark.updateFragment, dir, "x.apk", dialog, views).onError(null);
        assertFalse(views.cancelButton.isClickable());
    }

    @Test
    public void skipRemembersTheVersionAndOlderOrEqualIsNotOffered() throws Exception {
        Spark spark = signIn("demo", "demo123");
        UpdateDialog dialog = offeredDialog(spark);
        dialog.holder.skipButton.performClick();
        assertFalse(dialog.isShowing());
        // The skipped dialog was the latest, so it is cleared; after this, a non-null latest
        // dialog means onRelease showed a new one.
        ShadowDialog.reset();
        UpdateFragment fragment = spark.updateFragment;
        // The field still holds the dismissed dialog; it is cleared before onRelease is called
        // directly.
        fragment.dialog = null;
        // Version 2 is the skipped one: equal is not offered, and neither are 1 and 0; only 3 is.
        fragment.onRelease(release(2));
        assertEquals(null, ShadowDialog.getLatestDialog());
        fragment.onRelease(release(1));
        fragment.onRelease(release(0));
        assertEquals(null, ShadowDialog.getLatestDialog());
        fragment.onRelease(release(3));
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
    }

    /**
     * Builds a release for UpdateState.parse with the given versionCode, the /data/app.apk url and
     * incompatibleVersion 0; for example, release(3) parses
     * {"release":{"versionCode":3,...},"incompatibleVersion":0}.
     */
    static UpdateState release(int versionCode) {
        return UpdateState.parse("{\"release\":{\"versionCode\":" + versionCode + ",\"url\":\"/data/app.apk\"},\"incompatibleVersion\":0}");
    }

    /**
     * Fills both fields of the latest PasswordDialog and presses OK; it returns the error text if
     * the dialog stays open, or null if it closed because the change was accepted.
     */
    static String change(Spark spark, String oldPassword, String newPassword) {
        PasswordDialog dialog = (PasswordDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.old_password)).setText(oldPassword);
        ((EditText) dialog.findViewById(R.id.new_password)).setText(newPassword);
        dialog.findViewById(R.id.positiveButton).performClick();
        // Lets work that the click posted run before the error text and dialog state are read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView error = dialog.findViewById(R.id.error);
        return dialog.isShowing() ? error.getText().toString() : null;
    }

    @Test
    public void menuOpensPasswordChangeWhichChecksOldAndStoresNew() throws Exception {
        Spark spark = signIn("demo", "demo123");
        // The menu key is sent as a down and an up event, with focus on the navigation tab.
        spark.navigationTab.requestFocus();
        spark.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        spark.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PasswordDialog);
        assertTrue(dialog.isShowing());
        // A width above zero means the negative button was laid out, not hidden.
        assertTrue(dialog.findViewById(R.id.negativeButton).getWidth() > 0);   // both buttons show

        // the parental password is kept under the login password's key (PrefKeys.PASSWORD)
        String current = AppUtils.getStringPref(PrefKeys.PASSWORD, Defaults.PASSWORD);
        // Cases in order: blank old; a single space as new, which counts as blank; new of 3
        // characters under the 4 minimum; old too short; and a wrong old value.
        assertEquals(spark.getString(R.string.password_cannot_blank), change(spark, "", "4321"));
        assertEquals(spark.getString(R.string.password_cannot_blank), change(spark, current, " "));
        assertEquals(String.format(spark.getString(R.string.password_too_short), 4), change(spark, current, "123"));
        // An old value of "123" gets the length error, not the mismatch error, so length is
        // checked before the stored password is compared.
        assertEquals(String.format(spark.getString(R.string.password_too_short), 4), change(spark, "123", "4321"));
        assertEquals(spark.getString(R.string.password_err), change(spark, current + "x", "4321"));
        // None of the rejected attempts changed the stored value.
        assertEquals(current, AppUtils.getStringPref(PrefKeys.PASSWORD, Defaults.PASSWORD));
        assertEquals(null, change(spark, current, "4321"));
        // what the locked groups' PasswordChangeDialog compares with
        assertEquals("4321", AppUtils.getStringPref(PrefKeys.PASSWORD, Defaults.PASSWORD));
    }
}
