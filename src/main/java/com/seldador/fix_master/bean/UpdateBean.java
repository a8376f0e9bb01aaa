/*
 * Carries update info; getText turns each @ into a line break and returns null or empty text
 * unchanged.
 */
package com.seldador.fix_master.bean;

import android.text.TextUtils;

public class UpdateBean extends BaseBean{
    public int versionCode;
    public String downloadUrl;
    public String updateInfo;

    public String getText() {
        if (!TextUtils.isEmpty(updateInfo)) {
            return updateInfo.replace("@", "\n");
        }
        return updateInfo;
    }
}
