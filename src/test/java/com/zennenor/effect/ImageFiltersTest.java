/*
 * Checks ImageFilters effects pixel by pixel on 3x3 solid bitmaps under Robolectric, through one
 * shared filters instance. Each effect is expected to clamp channels, keep alpha, reach edge
 * pixels and return a new bitmap without changing its source.
 */
package com.zennenor.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that every effect rests on. */
@RunWith(RobolectricTestRunner.class)
public class ImageFiltersTest {
    private final ImageFilters filters = new ImageFilters();

    /**
     * At 3x3, only (1,1) has a full ring of neighbours, so corner reads exercise the edges.
     */
    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void channelsAreClampedAndAlphaKept() {
        Bitmap src = solid(Color.rgb(200, 10, 100));
        // Brightening by 80 gives 280, 90 and 180, and 280 clamps to 255; darkening by 80 gives
        // 120, then -70, which clamps to 0, and 20.
        assertEquals(Color.rgb(255, 90, 180), filters.applyBrightnessEffect(src, 80).getPixel(0, 0));
        assertEquals(Color.rgb(120, 0, 20), filters.applyBrightnessEffect(src, -80).getPixel(0, 0));
        assertEquals(Color.rgb(200, 10, 167), filters.applyBoostEffect(src, 3, 67f).getPixel(0, 0));
        int grey = filters.applyGreyscaleEffect(src).getPixel(0, 0);
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(Color.red(grey), Color.blue(grey));
        assertEquals(128, Color.alpha(filters.applyInvertEffect(solid(Color.argb(128, 200, 10, 100))).getPixel(0, 0)));
    }

    @Test
    public void convolutionsReachTheEdges() {
        Bitmap flat = solid(Color.rgb(90, 60, 30));
        // A flat image must stay flat, even at a corner pixel.
        assertEquals(Color.rgb(90, 60, 30), filters.applySmoothEffect(flat, 100).getPixel(0, 0));
        assertEquals(Color.rgb(90, 60, 30), filters.applyMeanRemovalEffect(flat).getPixel(2, 2));

        Bitmap dot = solid(Color.BLACK);
        dot.setPixel(1, 1, Color.rgb(20, 20, 20));
        Bitmap sharp = filters.applyMeanRemovalEffect(dot);
        // With black neighbours, 180 is nine times the dot's 20.
        assertEquals(Color.rgb(180, 180, 180), sharp.getPixel(1, 1));
        assertEquals(Color.BLACK, sharp.getPixel(0, 0));
        // Smoothing with centre weight 1 is the mean of nine: the dot spreads to its corner.
        assertEquals(Color.rgb(2, 2, 2), filters.applySmoothEffect(dot, 1).getPixel(0, 0));
    }

    @Test
    public void sourceIsLeftAsItWas() {
        Bitmap src = solid(Color.rgb(200, 10, 100));
        Bitmap out = filters.applySepiaToningEffect(src, 10, 1.2, 0.87, 2.1);
        assertNotSame(src, out);
        assertEquals(3, out.getWidth());
        // Checks the source pixel after the call, so the effect must not write into its input.
        assertEquals(Color.rgb(200, 10, 100), src.getPixel(1, 1));
    }
}
