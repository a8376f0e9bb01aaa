/*
 * The recorder and the clean-up both resolve the folder through getRecordDir, so they always agree
 * on its location.
 */
package com.seldador.fix_master.lib.video;

import android.content.Context;

import java.io.File;

/**
 * The folder recorded videos (and their thumbnails) are written to.
 */
public class VideoFiles {

    static File getRecordDir(Context context) {
        return new File(context.getExternalCacheDir(), "record");
    }

    /**
     * Deletes every recorded file.
     */
    public static void clearRecordDir(Context context) {
        // listFiles returns null when the folder is missing, which counts as nothing to delete;
        // non-empty subfolders are not removed.
        File[] files = getRecordDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
