/*
 * Builds the app's dialogs: AlertDialogs with an optional title, message and icon and one positive
 * button, and two fixed-width custom dialogs inflated from the same dlg_no_service layout. The
 * helpers only create dialogs, and callers must call show. The dismiss helpers accept a null or
 * hidden dialog and do nothing with it.
 */
package com.seldador.fix_master.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldador.fix_master.AppData;
import com.seldador.fix_master.R;

public class DialogUtil {
    public static AlertDialog createAlertDialog(Context context, CharSequence title,
                                                CharSequence msg, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // An empty or null title or message is skipped, so the dialog shows only what was given
        // and always has the 确定 button wired to listener.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }
        builder.setPositiveButton("确定", listener);
        return builder.create();
    }

    public static AlertDialog createIconAlertDialog(Context context, int resId, CharSequence title,
                                                    CharSequence msg, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // Only a positive resource id sets an icon; 0 or a negative value leaves the dialog
        // without one.
        if (resId > 0) {
            builder.setIcon(resId);
        }
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }
        builder.setPositiveButton("确定", listener);
        return builder.create();
    }


    public static AlertDialog createAlertDialogWithButton(Context context, String title,
                                                          String msg, String btnText, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }
        // Same as createAlertDialog, except that the caller picks the button label.
        builder.setPositiveButton(btnText, listener);
        return builder.create();
    }

    /**
     * Back and outside touches cannot dismiss this dialog. Clicks on the close icon and the city
     * button only run the given listeners and do not dismiss it by themselves.
     */
    public static Dialog createNoServiceDialog(Activity activity, View.OnClickListener cityListener,
                                               View.OnClickListener closeListener) {
        Dialog dialog = new Dialog(activity, R.style.DialogStyle);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dlg_no_service, null, false);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(contentView);

        contentView.findViewById(R.id.iv_close).setOnClickListener(closeListener);
        contentView.findViewById(R.id.btn_city).setOnClickListener(cityListener);

        // Width is 85% of AppData.screenWidth, truncated, so a 1080 px screen gives 918.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (AppData.screenWidth * 0.85);
        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    public static Dialog createTipDialog(Activity activity, String tip, View.OnClickListener listener) {
        Dialog dialog = new Dialog(activity, R.style.DialogStyle);
        // Reuses the no-service layout but swaps in the debug image and the given tip. The close
        // icon is hidden, which leaves the button as the only control.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dlg_no_service, null, false);

        ImageView iv = contentView.findViewById(R.id.iv_pic);
        iv.setImageResource(R.drawable.ic_debug);

        TextView tv = contentView.findViewById(R.id.tv_tip);
        tv.setText(tip);

        contentView.findViewById(R.id.iv_close).setVisibility(View.GONE);

        contentView.findViewById(R.id.btn_city).setOnClickListener(listener);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(contentView);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (AppData.screenWidth * 0.85);
        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Works like dismissDialog but reports whether a dismiss actually happened.
     */
    public static boolean dismissIfShowing(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            return true;
        }
        return false;
    }

    public static boolean isShowing(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }

}
