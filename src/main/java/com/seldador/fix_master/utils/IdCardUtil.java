/*
 * isValidIdCard trims the input, upper-cases it and picks the form by pattern. Both forms need a
 * real, past birth date, and only the 18-character form is checked against its weighted digit sum.
 */
package com.seldador.fix_master.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Chinese resident ID numbers: 18 characters (17 digits and an ISO 7064 MOD 11-2 check character,
 * 0-9 or X) with the birth date yyyyMMdd at positions 7-14, or the old 15-digit form with the birth
 * date yyMMdd (19xx) at positions 7-12.
 */
public class IdCardUtil {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CHARS = "10X98765432";

    public static boolean isValidIdCard(String id) {
        if (id == null) {
            return false;
        }
        id = id.trim().toUpperCase(Locale.US);
        if (id.matches("\\d{15}")) {
            // The 15-digit form has no check character, so the date is its only test; the prefix
            // turns e.g. 850315 into 19850315.
            return isValidDate("19" + id.substring(6, 12));
        }
        if (!id.matches("\\d{17}[0-9X]") || !isValidDate(id.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // The remainder indexes CHECK_CHARS, e.g. a sum of 123 leaves 123 % 11 = 2, which requires
        // X as the last character.
        return CHECK_CHARS.charAt(sum % 11) == id.charAt(17);
    }

    /**
     * A real calendar day, not later than today.
     */
    private static boolean isValidDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Non-lenient parsing rejects an impossible day or month, such as day 32, instead of
        // rolling it into the next month.
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            return !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
