/*
 * Static checks for phone numbers, passwords and SMS codes, each returning false for null or empty
 * text. A helper reads an EditText with surrounding whitespace trimmed.
 */
package com.seldador.fix_master.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputValidator {
    public static String getTrimmedText(@NonNull EditText editText) {
        return editText.getText().toString().trim();
    }

    public static boolean isPhoneNumber(String phone) {
        // Accepts exactly 11 digits, so a 10-digit string fails.
        if (TextUtils.isEmpty(phone) || !TextUtils.isDigitsOnly(phone) || phone.length() != 11) {
            return false;
        }
        return true;
    }

    public static boolean isPassword(String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            return false;
        }
        // Allows only ASCII letters and digits, 6 to 12 characters: "abc123" passes, while "abc12"
        // and "abc_123" fail.
        Pattern pattern = Pattern.compile("([0-9]|[A-Z]|[a-z])+");
        Matcher matcher = pattern.matcher(pwd);
        if (!matcher.matches() || pwd.length() < 6 || pwd.length() > 12) {
            return false;
        }
        return true;
    }

    public static boolean isSmsCode(String code) {
        // Accepts exactly six digits.
        if (TextUtils.isEmpty(code) || !TextUtils.isDigitsOnly(code) || code.length() != 6) {
            return false;
        }
        return true;
    }
}
