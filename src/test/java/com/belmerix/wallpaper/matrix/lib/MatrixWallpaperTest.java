/*
 * Robolectric tests run with native graphics. The first stores a dark red background_color in the
 * default shared preferences, runs the wallpaper service through Host.wallpaper on a 200 by 300
 * surface, and checks the returned bitmap for bright green pixels and exact background pixels. The
 * second hosts AboutFragment in a bare AppCompatActivity and reads the first URL span of its text.
 */
package com.belmerix.wallpaper.matrix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalriza.beleco.lib.AboutFragment;
import com.home.horoscope.libra.theme.R;

import device.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The matrix wallpaper draws green glyphs on the background_color pref; the parallax about page's link. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatrixWallpaperTest {

    @Test
    public void framesDrawGlyphsOnTheChosenBackground() throws Exception {
        // commit writes synchronously, so the colour is stored before the wallpaper starts and can
        // read it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("background_color", 0xFF330000).commit();
        Host.BitmapHolder surface = Host.wallpaper(WallpaperService.class, 200, 300, 30);
        Bitmap frame = surface.bitmap;
        assertTrue(surface.posts >= 20);
        int glyphs = 0;
        int background = 0;
        // Every second pixel on both axes is sampled, giving 100 by 150 = 15000 samples. A
        // background count above 5000 therefore means over a third of the samples match the stored
        // colour exactly.
        for (int x = 0; x < 200; x += 2) {
            for (int y = 0; y < 300; y += 2) {
                // A sample counts as a glyph when its green channel exceeds 0x80. The background
                // 0xFF330000 has green 0, so a background pixel never counts as a glyph.
                glyphs += Color.green(frame.getPixel(x, y)) > 0x80 ? 1 : 0;
                background += frame.getPixel(x, y) == 0xFF330000 ? 1 : 0;
            }
        }
        assertTrue("glyph pixels: " + glyphs, glyphs > 50);
        assertTrue("background pixels: " + background, background > 5000);
    }

    @Test
    public void aboutPageShowsTheTextWithItsLink() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new AboutFragment()).commitNow();
        TextView text = host.findViewById(R.id.textView);
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        // If the text carries no URLSpan, links[0] throws, so the test fails then too.
        assertEquals("https://horoscopes.launcher.example/privacy", links[0].getURL());
    }
}
