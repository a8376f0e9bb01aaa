/*
 * Keeps order ids in memory as a comma-terminated string, loaded lazily from a file in the app
 * cache directory and written back only by saveToCache. containsOrderId loads the file on first
 * use, and addOrderId appends ids not yet present. saveToCache rewrites the whole file, so it
 * should follow at least one of those calls that filled orderIds.
 */
package com.seldador.fix_master.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public class OrderIdCache {

    /**
     * Each id is followed by a comma, e.g. "12,34,"; the field stays null until first loaded.
     */
    private static StringBuilder orderIds;
    private static final String FILE_NAME = "ods.txt";
    private static Charset charset = Charset.forName("utf-8");

    public static void saveToCache(Context context) {
        // Any existing file is deleted and the output stream recreates it, so the whole list is
        // rewritten each time.
        File cacheFile = new File(context.getCacheDir(), FILE_NAME);
        if (cacheFile.exists()) {
            cacheFile.delete();
        } else {
            try {
                cacheFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(cacheFile);
            outputStream.write(orderIds.toString().getBytes(charset));
            outputStream.flush();
            Logger.logDebug("WriteToLocal ok");

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private static void loadFromCache(Context context) {
        File cacheFile = new File(context.getCacheDir(), FILE_NAME);
        orderIds = new StringBuilder();
        FileInputStream inputStream = null;
        // A missing file leaves an empty list.
        if (cacheFile.exists()) {
            try {
                inputStream = new FileInputStream(cacheFile);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    orderIds.append(new String(buffer, 0, len, charset));
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    public static boolean containsOrderId(Context context, int orderId) {
        if (orderIds == null) {
            loadFromCache(context);
        }
        // The leading comma makes each id match whole: ",12,34," contains ",12," but ",112," does
        // not.
        return (orderIds.length() != 0) && ("," + orderIds).contains("," + orderId + ",");
    }

    public static void addOrderId(Context context, int orderId) {
        if (!containsOrderId(context, orderId)) {
            // The change stays in memory until saveToCache.
            orderIds.append(orderId).append(",");
        } else {
            Logger.logDebug("已经包含该orderId:" + orderId);
        }
    }

}
