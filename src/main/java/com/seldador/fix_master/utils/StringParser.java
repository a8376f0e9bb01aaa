/*
 * Parses numbers from strings without throwing, returning a fallback when the text is null, empty
 * or malformed.
 */
package com.seldador.fix_master.utils;

import android.text.TextUtils;

public class StringParser {

    /**
     * Falls back to 0, so "1.5" gives 1.5 and "abc" gives 0.0.
     */
    public static double parseDouble(String string) {
        double value = 0;
        if (!TextUtils.isEmpty(string)) {
            try {
                value = Double.valueOf(string);
            } catch (Exception e) {
                // ignore
            }
        }

        return value;
    }

    public static float parseFloat(String string) {
        float value = 0;
        if (!TextUtils.isEmpty(string)) {
            try {
                value = Float.valueOf(string);
            } catch (Exception e) {
                // ignore
            }
        }

        return value;
    }

    public static int parseInt(String string) {
        int value = 0;
        if (!TextUtils.isEmpty(string)) {
            try {
                // Integer.valueOf rejects decimals and out-of-range values, so "2.5" or
                // "3000000000" gives 0.
                value = Integer.valueOf(string);
            } catch (Exception e) {
                // ignore
            }
        }

        return value;
    }

    public static long parseLong(String string) {
        // The fallback here is the current time in milliseconds rather than 0, for both empty and
        // malformed text.
        long value = System.currentTimeMillis();
        if (TextUtils.isEmpty(string)) {
            return value;
        }

        try {
            value = Long.valueOf(string);
        } catch (Exception e) {
            // ignore
        }

        return value;
    }
}
