/*
 * Checks the first screen of a launcher start, both signed out and with a session kept from an
 * earlier sign-in, and on request saves a PNG of the signed-out screen. GraphicsMode NATIVE makes
 * Robolectric draw real pixels, which the picture needs. The PNG path comes from the system
 * property spark.png; without it the test only asserts.
 */
package org.bitspark.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.p1s.abdeb6e03.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import app.data.Session;

/** The launcher start. Also the README's start command, which keeps a picture of the screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends StandInTest {

    @Test
    public void withoutSessionTheLoginScreenShows() throws Exception {
        Spark spark = launch();
        assertTrue(SpkApplication.getInstance() != null);
        assertEquals(Constants.thirdPanelPage, spark.viewPager.getCurrentItem());
        assertTrue(spark.loginFragment.isAdded());
        assertEquals(View.VISIBLE, spark.secondaryContent.getVisibility());
        String png = System.getProperty("spark.png");
        if (png != null && !png.isEmpty()) {
            View root = spark.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size. PNG is lossless, so the quality
            // value 100 has no effect.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    @Test
    public void withSessionTheMenuAndHomeShow() throws Exception {
        Spark spark = signIn("demo", "demo123");
        assertTrue(Session.isActive());
        // The first activity is finished and a new one launched. The session outlives the
        // activity, so the new one opens on home.
        spark.finish();
        Spark again = launch();
        assertEquals(View.VISIBLE, again.primaryContent.getVisibility());
        assertTrue(again.homeFragment.isAdded());
        // home asks for its banners without leaving its tab
        waitFor(() -> again.homeFragment.banner.getRealCount() == 2);
        assertEquals(2, again.homeFragment.banner.getRealCount());
        assertEquals(View.GONE, again.homeFragment.rootView.findViewById(R.id.home_loading_text).getVisibility());
    }
}
