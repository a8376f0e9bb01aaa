/*
 * Blurs by copying all pixels into an int array, running blurPass along rows into a temporary
 * array and then down columns back into the first array, and writing them back once. One routine
 * serves both directions through its step arguments.
 */
package com.seldador.fix_master.utils;

import android.graphics.Bitmap;

public class FastBlurUtil {
    /**
     * Box blur, one horizontal and one vertical pass of the given radius. With reuse the source
     * bitmap (which must then be mutable) is blurred in place; otherwise a blurred copy is returned.
     */
    public static Bitmap blurBitmap(Bitmap source, int radius, boolean reuse) {
        // copy makes a mutable ARGB_8888 bitmap, which setPixels needs; a radius below 1 returns
        // it unblurred.
        Bitmap bitmap = reuse ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        blurPass(pixels, temp, w, h, radius, 1, w);
        // Swapping the arguments turns the row pass into a column pass: rows use step 1 and
        // lineStep w, columns use step w and lineStep 1.
        blurPass(temp, pixels, h, w, radius, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each pixel with its neighbours along one direction: lines of length len, step apart
     * inside a line and lineStep apart between lines. Edge pixels are repeated past the border.
     */
    private static void blurPass(int[] in, int[] out, int len, int lines, int radius, int step, int lineStep) {
        int div = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            // Primes the sums with the window around pixel 0, e.g. radius 2 reads offsets -2..2,
            // clamped to 0, 0, 0, 1, 2, so the edge pixel counts three times.
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + clamp(i, len) * step];
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                // Each channel's window sum is divided by div = 2 * radius + 1; the window then
                // slides by adding the entering pixel and subtracting the leaving one.
                out[start + i * step] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
                int add = in[start + clamp(i + radius + 1, len) * step];
                int sub = in[start + clamp(i - radius, len) * step];
                a += (add >>> 24) - (sub >>> 24);
                r += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
                b += (add & 0xff) - (sub & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
