/*
 * Short wrappers that show a message as a Snackbar or as a short or long Toast, doing nothing when
 * the message is null or empty.
 */
package com.seldador.fix_master.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

/**
 * 消息显示工具类(Snackbar、Toast等)
 */
public class MessageUtils {
    /**
     * Snackbar.make looks for a parent layout starting from the given view, so the view must be
     * attached to a window's hierarchy.
     */
    public static void showSnackbar(@NonNull View view, @NonNull String message) {
        if (!TextUtils.isEmpty(message)) {
            Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
        }
    }

    public static void showShortToast(@NonNull Context context, @NonNull String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showLongToast(@NonNull Context context, @NonNull String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }
}
