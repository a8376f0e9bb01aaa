/*
 * Stores and loads single Serializable objects in files with Java object serialization, and on top
 * of that keeps a CityListBean in the fixed file CITY_FILE_NAME in the app cache directory.
 * saveObject replaces any existing file and removes a partly written one on failure; readObject
 * turns any failure into null. The city methods only derive and log the path before delegating, so
 * all three use the same file.
 */
package com.seldador.fix_master.utils;

import android.content.Context;
import android.text.TextUtils;

import com.seldador.fix_master.bean.CityListBean;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 序列化工具类
 */
public class SerializableUtils {
    public static final String CITY_FILE_NAME = "citys";

    public static void saveObject(String filePath, Serializable object) {
        // A null object leaves any existing file untouched.
        if (object != null) {
            File file = new File(filePath);
            if (file.exists()) {
                // The old file is removed before writing, so if the write then fails the path
                // holds no file at all rather than the previous object.
                file.delete();
            }
            DataOutputStream dos = null;
            ObjectOutputStream oos = null;
            try {
                dos = new DataOutputStream(new FileOutputStream(file));
                oos = new ObjectOutputStream(dos);
                oos.writeObject(object);
            } catch (Exception e) {
                file.delete();
            } finally {
                if (dos != null) {
                    try {
                        dos.close();
                    } catch (Exception e) {
                    }
                }
                if (oos != null) {
                    try {
                        oos.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    public static Object readObject(String filePath) {
        Object object = null;
        // An empty or null path returns null without touching the file system.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            DataInputStream dis = null;
            ObjectInputStream ois = null;
            try {
                dis = new DataInputStream(new FileInputStream(file));
                ois = new ObjectInputStream(dis);
                // Any failure, such as a missing file, a cut-off stream or an unknown class,
                // leaves object null, so callers cannot tell an absent file from an unreadable
                // one.
                object = ois.readObject();
            } catch (Exception e) {
            } finally {
                if (dis != null) {
                    try {
                        dis.close();
                    } catch (IOException e) {
                    }
                }
                if (ois != null) {
                    try {
                        ois.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return object;
    }

    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        // The result of delete is ignored, so a missing file passes silently.
        file.delete();
    }

    public static void saveCityList(Context context, CityListBean cityListBean) {
        // The system may clear the cache directory, so getCityList can return null even after a
        // save.
        File cityFile = new File(context.getCacheDir(), CITY_FILE_NAME);
        Logger.logDebug("SerializableUtils->saveCityList->path:" + cityFile.getAbsolutePath());
        saveObject(cityFile.getAbsolutePath(), cityListBean);
    }

    public static CityListBean getCityList(Context context) {
        File cityFile = new File(context.getCacheDir(), CITY_FILE_NAME);
        Logger.logDebug("SerializableUtils->getCityList->path:" + cityFile.getAbsolutePath());
        Object object = readObject(cityFile.getAbsolutePath());
        // The cast assumes the file was written by saveCityList; any other serialized type would
        // throw ClassCastException here.
        if (object != null) {
            return (CityListBean)object;
        }
        return null;
    }

    public static void deleteCityList(Context context) {
        File cityFile = new File(context.getCacheDir(), CITY_FILE_NAME);
        Logger.logDebug("SerializableUtils->delCityList->path:" + cityFile.getAbsolutePath());
        deleteFile(cityFile.getAbsolutePath());
    }
}
