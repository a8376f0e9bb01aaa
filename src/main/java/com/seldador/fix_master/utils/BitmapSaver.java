/*
 * Saves a bitmap in one call. The folder is created, the JPEG is streamed out at quality 90, and
 * the stream is closed in finally whether or not writing succeeded.
 */
package com.seldador.fix_master.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapSaver {
    /**
     * Writes the bitmap as a JPEG to dir/fileName, replacing any file of that name, and returns
     * its absolute path, or null when it could not be written.
     */
    public static String saveBitmap(Bitmap bitmap, String dir, String fileName) {
        File folder = new File(dir);
        // The mkdirs result is ignored; if the folder cannot be made, opening the stream throws an
        // IOException and the method returns null.
        folder.mkdirs();
        File file = new File(folder, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logger.logDebug("saveBitmap " + e.getMessage());
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
