/*
 * Computes MD5 digests as 32-character lowercase hex, plus a signing form that hashes a hex digest
 * a second time.
 */
package com.seldador.fix_master.utils;

import android.text.TextUtils;

import java.security.MessageDigest;

/**
 * MD5 摘要工具，输出小写十六进制字符串
 */
public class Md5Utils {

    private static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String md5(String s) {
        String result = null;
        try {
            // Uses the platform default charset; any exception, including one from a null s, makes
            // the method return null.
            byte[] bytes = s.getBytes();
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bytes);
            bytes = messageDigest.digest();
            char[] buf = new char[bytes.length * 2];
            int index = 0;
            for (byte b : bytes) {
                // High nibble first; >>> followed by & 0xf also handles negative bytes, e.g. -1
                // gives 'f','f'.
                buf[index++] = HEX_DIGITS[b >>> 4 & 0xf];
                buf[index++] = HEX_DIGITS[b & 0xf];
            }
            result = new String(buf);
        } catch (Exception ex) {
        }
        return result;
    }

    public static String md5Sign(String str) {
        //加salt
        if (!TextUtils.isEmpty(str)) {
            // Null or empty input is returned unchanged.
            return Md5Utils.md5(TextHelper.concat(Md5Utils.md5(str), "1"));
        }else {
            return str;
        }
    }


}
