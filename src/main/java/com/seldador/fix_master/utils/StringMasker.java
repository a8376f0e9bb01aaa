/*
 * Masks all but the last four characters with asterisks, adding a space after every fourth one.
 */
package com.seldador.fix_master.utils;

public class StringMasker {
    public static String maskNumber(String number) {
        StringBuilder sb = new StringBuilder();
        int len = number.length();
        // "12345678" gives "**** 5678"; with fewer than four characters, substring throws.
        for (int i = 0; i < len - 4; i ++) {
            if (i % 4 == 3) {
                sb.append("* ");
            } else {
                sb.append("*");
            }
        }
        sb.append("").append(number.substring(len - 4));
        return sb.toString();
    }
}
