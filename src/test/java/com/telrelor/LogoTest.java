/*
 * Tests that a new logocanais view shows the logocanais mipmap when nothing is saved. They check
 * that logocanaisTask downloads an image, saves it under the files dir and shows it, and that the
 * next view shows the saved image, even after its own download fails. Native graphics mode decodes
 * real pixels, so Bitmap.sameAs compares content. A second test checks the apps page's
 * CircularProgressBar animation and that it stops once the list is loaded.
 */
package com.telrelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.p1s.abdeb6e03.R;

import java.io.File;

import org.bitspark.android.AppConfig;
import org.bitspark.android.Spark;
import org.bitspark.android.StandInTest;
import org.bitspark.android.view.CircularProgressBar;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The channel logo view (logocanais and its task); the episode dialog's poster (LogoMovie) is in VodTest. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LogoTest extends StandInTest {

    /**
     * Returns null for any drawable that is not a BitmapDrawable, so callers compare only bitmaps.
     */
    static Bitmap shown(ImageView view) {
        Drawable d = view.getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    @Test
    public void logoShowsPlaceholderThenTheImageSavedBefore() throws Exception {
        Spark spark = launch();
        File saved = new File(spark.getFilesDir(), "com/telrelor/logocanais.png");
        // Removed so the first view starts with no saved image.
        saved.delete();
        Bitmap placeholder = ((BitmapDrawable) spark.getDrawable(R.mipmap.logocanais)).getBitmap();

        // nothing saved, its address unreachable: the placeholder
        logocanais first = new logocanais(spark);
        waitFor(() -> first.getDrawable() != null);
        assertTrue(shown(first).sameAs(placeholder));

        // an image downloaded from the stand-in is saved ...
        new logocanaisTask(first, spark, "logocanais").execute(AppConfig.SERVER + "/data/images/ch101.png");
        // The served image is 64 px wide; waiting for both the file and the shown width covers the
        // save and the display.
        waitFor(() -> saved.isFile() && shown(first).getWidth() == 64);
        assertTrue(saved.isFile());

        // ... and shows at the next start, kept when the address fails again
        Bitmap served = BitmapFactory.decodeFile("stubs/data/images/ch101.png");
        logocanais next = new logocanais(spark);
        assertTrue(shown(next).sameAs(served));
        // 40 rounds of 50 ms give the new view's failed download about two seconds to finish and,
        // by the check after it, not replace the saved image.
        for (int i = 0; i < 40; i++) { // the failed download comes back meanwhile
            waitFor(() -> true);
            Thread.sleep(50);
        }
        assertTrue(shown(next).sameAs(served));
    }

    @Test
    public void appsLoadingCircleTurnsUntilTheAppsAreLoaded() throws Exception {
        Spark spark = signIn("demo", "demo123");
        spark.fifthPanelTab.requestFocus();
        CircularProgressBar circle = spark.appsFragment.loadingProgress;
        assertTrue(circle.animator.isStarted());
        // At 500 ms the animation is half done: progress 50 and a sweep of 50% of 360, which is
        // 180 degrees.
        circle.animator.setCurrentPlayTime(500); // half a turn
        assertEquals(50, circle.progress);
        assertEquals(180f, circle.sweepAngle, 0.01f);
        waitFor(() -> circle.getVisibility() == View.GONE);
        // The animator field is nulled once the circle is hidden.
        assertNull(circle.animator); // stops with the list shown
    }
}
