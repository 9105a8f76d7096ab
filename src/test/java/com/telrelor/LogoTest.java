package com.telrelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.p1s.abdeb6e03.R;

import java.io.File;
import java.nio.file.Files;

import org.bitspark.android.AppConfig;
import org.bitspark.android.Spark;
import org.bitspark.android.StandInTest;
import org.bitspark.android.beans.ChannelBean;
import org.bitspark.android.view.CircularProgressBar;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import app.ui.episode.ChannelDialog;

/** Job 27: the channel logo view (logocanais and its task) and the episode dialog's poster (LogoMovie). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LogoTest extends StandInTest {

    static Bitmap shown(ImageView view) {
        Drawable d = view.getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    static LogoMovie findPoster(View v) {
        if (v instanceof LogoMovie) return (LogoMovie) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                LogoMovie m = findPoster(((ViewGroup) v).getChildAt(i));
                if (m != null) return m;
            }
        }
        return null;
    }

    @Test
    public void logoShowsPlaceholderThenTheImageSavedBefore() throws Exception {
        Spark spark = launch();
        File saved = new File(spark.getFilesDir(), "com/telrelor/logocanais.png");
        saved.delete();
        Bitmap placeholder = ((BitmapDrawable) spark.getDrawable(R.mipmap.logocanais)).getBitmap();

        // nothing saved, its address unreachable: the placeholder
        logocanais first = new logocanais(spark);
        waitFor(() -> first.getDrawable() != null);
        assertTrue(shown(first).sameAs(placeholder));

        // an image downloaded from the stand-in is saved ...
        new logocanaisTask(first, spark, "logocanais").execute(AppConfig.SERVER + "/data/images/ch101.png");
        waitFor(() -> saved.isFile() && shown(first).getWidth() == 64);
        assertTrue(saved.isFile());

        // ... and shows at the next start, kept when the address fails again
        Bitmap served = BitmapFactory.decodeFile("stubs/data/images/ch101.png");
        logocanais next = new logocanais(spark);
        assertTrue(shown(next).sameAs(served));
        for (int i = 0; i < 40; i++) { // the failed download comes back meanwhile
            waitFor(() -> true);
            Thread.sleep(50);
        }
        assertTrue(shown(next).sameAs(served));
    }

    /** The episode dialog's content as EpisodeClickListener builds it, its channel details from the stand-in. */
    @Test
    public void episodeDialogShowsThePosterServed() throws Exception {
        Spark spark = launch();
        ChannelBean channel = JSON.parseObject(new String(Files.readAllBytes(
                new File("stubs/data/details/201.json").toPath()), "UTF-8"), ChannelBean.class);
        ChannelDialog.Builder builder = new ChannelDialog.Builder(spark);
        builder.channel = channel;
        builder.contentView = LayoutInflater.from(spark).inflate(R.layout.dialog_episode_layout, null);
        ChannelDialog.Builder.currentDialog = new ChannelDialog(spark, R.style.Dialog);
        ChannelDialog.Builder.currentDialog.setContentView(builder.contentView);
        LogoMovie poster = findPoster(builder.contentView);
        assertNotNull(poster);
        builder.showChannel(channel);
        ChannelDialog.Builder.currentDialog.show();
        waitFor(() -> poster.getDrawable() != null);
        assertNotNull(poster.getDrawable());
        Bitmap served = BitmapFactory.decodeFile("stubs/data/images/ch201.png");
        Bitmap drawn = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        Drawable d = poster.getDrawable();
        d.setBounds(0, 0, 64, 64);
        d.draw(new android.graphics.Canvas(drawn));
        assertTrue(drawn.getPixel(32, 32) == served.getPixel(32, 32));
        ChannelDialog.Builder.currentDialog.dismiss();
    }

    @Test
    public void appsLoadingCircleTurnsUntilTheAppsAreLoaded() throws Exception {
        Spark spark = signIn("demo", "demo123");
        spark.fifthPanelTab.requestFocus();
        CircularProgressBar circle = spark.appsFragment.loadingProgress;
        assertTrue(circle.animator.isStarted());
        circle.animator.setCurrentPlayTime(500); // half a turn
        assertEquals(50, circle.progress);
        assertEquals(180f, circle.sweepAngle, 0.01f);
        waitFor(() -> circle.getVisibility() == View.GONE);
        assertNull(circle.animator); // stops with the list shown
    }
}
