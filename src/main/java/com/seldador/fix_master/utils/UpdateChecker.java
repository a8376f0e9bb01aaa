/*
 * Asks the server for the latest app version and offers an update dialog that starts UpdateService
 * when the server's version code is above the installed one and a download URL is present.
 * useDialog marks a foreground check, which shows loading, reports every outcome by toast and
 * makes the dialog non-cancelable. A silent check shows only the update dialog.
 */
package com.seldador.fix_master.utils;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.seldador.fix_master.api.BaseApiClient;
import com.seldador.fix_master.api.ForemanApi;
import com.seldador.fix_master.base.BaseActivity;
import com.seldador.fix_master.bean.UpdateBean;
import com.seldador.fix_master.ui.UpdateService;

public class UpdateChecker {
    public static void checkUpdate(final BaseActivity activity, final boolean useDialog) {
        if (useDialog) {
            activity.showLoading();
        }

        ForemanApi.getInstance().getAppUpdate(activity, new BaseApiClient.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                if (useDialog) {
                    activity.hideLoading();
                }
                final UpdateBean updateBean = (UpdateBean) result;
                // A null result ends the check with nothing shown beyond hiding the loading
                // indicator.
                if (updateBean != null) {
                    if (updateBean.success) {
                        if (CommonUtils.getVersionCode(activity) < updateBean.versionCode) {
                            // When a newer version has no URL, nothing is shown, not even the
                            // up-to-date toast.
                            if (!TextUtils.isEmpty(updateBean.downloadUrl)) {
                                new AlertDialog.Builder(activity)
                                        .setTitle("版本更新")
                                        .setCancelable(!useDialog)
                                        .setMessage("版本更新信息：\n" + updateBean.getText())
                                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                UpdateService.start(activity, updateBean.downloadUrl, String.valueOf(updateBean.versionCode));
                                            }
                                        }).show();
                            }
                        } else {
                            if (useDialog) {
                                activity.showToast("当前版本已是最新版本");
                            }
                        }
                    } else {
                        if (useDialog) {
                            activity.showToast(updateBean.info);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                // Silent checks ignore failures, and a failed foreground check with an empty
                // message shows the up-to-date text.
                if (!useDialog) {
                    return;
                }
                activity.hideLoading();
                if (TextUtils.isEmpty(message)) {
                    message = "当前版本已是最新版本";
                }
                activity.showToast(message);
            }
        });
    }
}
