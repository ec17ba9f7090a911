package com.zennenor.effect;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.function.Consumer;

/**
 * Photo effects. Each returns a new bitmap of the source's size and leaves the source as it was;
 * alpha is kept and every channel is clamped to 0..255.
 */
public class ImageFilters {

    /** The new colour of one pixel from its alpha and channels. */
    private interface PixelFilter {
        int apply(int a, int r, int g, int b);
    }

    private static int[] pixels(Bitmap src) {
        int width = src.getWidth();
        int[] pixels = new int[width * src.getHeight()];
        src.getPixels(pixels, 0, width, 0, 0, width, src.getHeight());
        return pixels;
    }

    private static Bitmap bitmap(Bitmap src, int[] pixels) {
        int width = src.getWidth();
        Bitmap out = Bitmap.createBitmap(width, src.getHeight(), Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, width, 0, 0, width, src.getHeight());
        return out;
    }

    private static Bitmap filter(Bitmap src, PixelFilter filter) {
        int[] pixels = pixels(src);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            pixels[i] = filter.apply(c >>> 24, (c >> 16) & 0xff, (c >> 8) & 0xff, c & 0xff);
        }
        return bitmap(src, pixels);
    }

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }

    private static int argb(int a, double r, double g, double b) {
        return a << 24 | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
    }

    /** Changes each pixel's hue, saturation and value in place, keeping its alpha. */
    private static Bitmap hsvFilter(Bitmap src, Consumer<float[]> change) {
        float[] hsv = new float[3];
        return filter(src, (a, r, g, b) -> {
            Color.RGBToHSV(r, g, b, hsv);
            change.accept(hsv);
            return Color.HSVToColor(a, hsv);
        });
    }

    private static double luminance(int r, int g, int b) {
        return 0.299 * r + 0.587 * g + 0.114 * b;
    }

    /**
     * Each output pixel is the 3x3 neighbourhood weighted by kernel (row by row) and divided by
     * factor; at the edges the nearest pixel inside the picture stands for the missing ones.
     */
    private static Bitmap convolve(Bitmap src, double[] kernel, double factor) {
        int width = src.getWidth(), height = src.getHeight();
        int[] in = pixels(src);
        int[] out = new int[in.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                double r = 0, g = 0, b = 0;
                for (int k = 0; k < 9; k++) {
                    int sx = Math.max(0, Math.min(width - 1, x + k % 3 - 1));
                    int sy = Math.max(0, Math.min(height - 1, y + k / 3 - 1));
                    int c = in[sy * width + sx];
                    r += kernel[k] * ((c >> 16) & 0xff);
                    g += kernel[k] * ((c >> 8) & 0xff);
                    b += kernel[k] * (c & 0xff);
                }
                out[y * width + x] = argb(in[y * width + x] >>> 24, r / factor, g / factor, b / factor);
            }
        }
        return bitmap(src, out);
    }

    /** Black or white, by each pixel's brightness. */
    public Bitmap applyBlackFilter(Bitmap src) {
        return filter(src, (a, r, g, b) -> {
            int v = luminance(r, g, b) < 128 ? 0 : 255;
            return argb(a, v, v, v);
        });
    }

    /** Raises red (type 1), green (2) or blue (3) by percent. */
    public Bitmap applyBoostEffect(Bitmap src, int type, float percent) {
        double boost = 1 + percent / 100.0;
        return filter(src, (a, r, g, b) -> argb(a, type == 1 ? r * boost : r,
                type == 2 ? g * boost : g, type == 3 ? b * boost : b));
    }

    public Bitmap applyBrightnessEffect(Bitmap src, int value) {
        return filter(src, (a, r, g, b) -> argb(a, r + value, g + value, b + value));
    }

    /** Rounds each channel to a multiple of bitOffset. */
    public Bitmap applyDecreaseColorDepthEffect(Bitmap src, int bitOffset) {
        return filter(src, (a, r, g, b) -> argb(a, depth(r, bitOffset), depth(g, bitOffset),
                depth(b, bitOffset)));
    }

    private static int depth(int channel, int bitOffset) {
        int value = channel + bitOffset / 2;
        return value - value % bitOffset;
    }

    /** Keeps of each channel its given share of 255. */
    public Bitmap applyColorFilterEffect(Bitmap src, double red, double green, double blue) {
        return filter(src, (a, r, g, b) -> argb(a, r * red / 255, g * green / 255, b * blue / 255));
    }

    /** Spreads the channels away from the middle grey; value 0 keeps them. */
    public Bitmap applyContrastEffect(Bitmap src, double value) {
        double contrast = Math.pow((100 + value) / 100, 2);
        return filter(src, (a, r, g, b) -> argb(a, (r - 127.5) * contrast + 127.5,
                (g - 127.5) * contrast + 127.5, (b - 127.5) * contrast + 127.5));
    }

    public Bitmap applyGammaEffect(Bitmap src, double red, double green, double blue) {
        return filter(src, (a, r, g, b) -> argb(a, 255 * Math.pow(r / 255.0, 1 / red),
                255 * Math.pow(g / 255.0, 1 / green), 255 * Math.pow(b / 255.0, 1 / blue)));
    }

    public Bitmap applyGreyscaleEffect(Bitmap src) {
        return filter(src, (a, r, g, b) -> {
            double grey = luminance(r, g, b);
            return argb(a, grey, grey, grey);
        });
    }

    /** Turns each hue by level sixths of the colour circle. */
    public Bitmap applyHueFilter(Bitmap src, int level) {
        return hsvFilter(src, hsv -> hsv[0] = (hsv[0] + level * 60) % 360);
    }

    public Bitmap applyInvertEffect(Bitmap src) {
        return filter(src, (a, r, g, b) -> argb(a, 255 - r, 255 - g, 255 - b));
    }

    /** Sharpens: each pixel less its eight neighbours, weighted so that flat areas stay. */
    public Bitmap applyMeanRemovalEffect(Bitmap src) {
        return convolve(src, new double[]{-1, -1, -1, -1, 9, -1, -1, -1, -1}, 1);
    }

    /** Multiplies each saturation by level + 1. */
    public Bitmap applySaturationFilter(Bitmap src, int level) {
        return hsvFilter(src, hsv -> hsv[1] = Math.min(1, hsv[1] * (level + 1)));
    }

    /** Greyscale, then depth times each factor added to its channel. */
    public Bitmap applySepiaToningEffect(Bitmap src, int depth, double red, double green, double blue) {
        return filter(src, (a, r, g, b) -> {
            double grey = luminance(r, g, b);
            return argb(a, grey + depth * red, grey + depth * green, grey + depth * blue);
        });
    }

    /** Lights the picture with shadingColor: each channel scaled by that colour's channel. */
    public Bitmap applyShadingFilter(Bitmap src, int shadingColor) {
        return applyColorFilterEffect(src, Color.red(shadingColor), Color.green(shadingColor),
                Color.blue(shadingColor));
    }

    /** Blurs: the centre weighs value, each neighbour 1. */
    public Bitmap applySmoothEffect(Bitmap src, double value) {
        return convolve(src, new double[]{1, 1, 1, 1, value, 1, 1, 1, 1}, value + 8);
    }

    /** Mixes each pixel half and half with the full colour at hue degree. */
    public Bitmap applyTintEffect(Bitmap src, int degree) {
        int tint = Color.HSVToColor(new float[]{degree % 360, 1, 1});
        return filter(src, (a, r, g, b) -> argb(a, (r + Color.red(tint)) / 2.0,
                (g + Color.green(tint)) / 2.0, (b + Color.blue(tint)) / 2.0));
    }
}
