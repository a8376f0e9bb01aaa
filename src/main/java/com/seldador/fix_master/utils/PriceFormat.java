/*
 * Formats prices with exactly two decimals (3.14159 gives "3.14", 0.5 gives "0.50") and parses
 * that text back into a rounded double.
 */
package com.seldador.fix_master.utils;

import java.text.DecimalFormat;

public class PriceFormat {
    /**
     * 价格格式化为两位小数点
     */
    public static String formatTwoDecimals(double price) {
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        return decimalFormat.format(price);
    }

    /**
     * 两位小数点
     */
    public static double roundToTwoDecimals(double price) {
        return StringParser.parseDouble(formatTwoDecimals(price));
    }

}
